// Stand-in for the ColorOS push SDK (mcssdk), which is not available here: a push message of type 4103.
package com.coloros.mcssdk.e;

public class d extends c {
    @Override
    public int b() {
        return 4103;
    }
}
