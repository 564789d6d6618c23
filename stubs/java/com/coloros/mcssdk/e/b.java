// Stand-in for the ColorOS push SDK (mcssdk), which is not available here: a push message of type 4105.
package com.coloros.mcssdk.e;

public class b extends c {
    @Override
    public int b() {
        return 4105;
    }
}
