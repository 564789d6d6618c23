// Stand-in for the ColorOS push SDK (mcssdk), which is not available here: the base of all push messages.
package com.coloros.mcssdk.e;

public abstract class c {
    /** The message type: 4098, 4103 or 4105. */
    public abstract int b();
}
