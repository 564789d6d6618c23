// Stand-in for the ColorOS push SDK (mcssdk), which is not available here: the message processor that com.coloros.mcssdk.b.a, b and d implement.
package com.coloros.mcssdk.b;

import android.content.Context;

public interface c {
    /** Hands a message of the processor's type to the callback. */
    void a(Context context, com.coloros.mcssdk.e.c message, com.coloros.mcssdk.d.a pushCallback);
}
