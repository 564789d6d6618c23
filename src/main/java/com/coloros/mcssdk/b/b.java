/*
 * Dispatcher for one pushed message kind: when b() returns 4105 the message is cast to the e.b
 * message type and passed to processMessage; a null message, any other code or a null callback
 * does nothing.
 */
package com.coloros.mcssdk.b;

import android.content.Context;

public final class b implements c
{
    /**
     * dispatch message
     *
     * @param baseMessage
     * @param pushCallback
     */
    @Override
    public final void a(Context context, com.coloros.mcssdk.e.c baseMessage, com.coloros.mcssdk.d.a pushCallback)
    {
        if (baseMessage == null)
        {
            return;
        }

        if (baseMessage.b() == 4105)
        {
            com.coloros.mcssdk.e.b message = (com.coloros.mcssdk.e.b) baseMessage;
            if (pushCallback != null)
            {
                pushCallback.processMessage(context, message);
            }
        }
    }
}
