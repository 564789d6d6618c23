package com.coloros.mcssdk.b;

import android.content.Context;

public final class d implements c
{
    /**
     * dispatch message
     *
     * @param messageV1
     * @param pushCallback
     */
    @Override
    public final void a(Context context, com.coloros.mcssdk.e.c messageV1, com.coloros.mcssdk.d.a pushCallback)
    {
        if (messageV1 == null)
        {
            return;
        }

        if (messageV1.b() == 4103)
        {
            com.coloros.mcssdk.e.d message = (com.coloros.mcssdk.e.d) messageV1;
            if (pushCallback != null)
            {
                pushCallback.processMessage(context, message);
            }
        }
    }
}
