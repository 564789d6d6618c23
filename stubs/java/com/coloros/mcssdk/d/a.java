// Stand-in for the ColorOS push SDK (mcssdk), which is not available here: the push callback that receives each kind of message.
package com.coloros.mcssdk.d;

import android.content.Context;

public interface a {
    void processMessage(Context context, com.coloros.mcssdk.e.a message);

    void processMessage(Context context, com.coloros.mcssdk.e.b message);

    void processMessage(Context context, com.coloros.mcssdk.e.d message);
}
