// Stand-in for the Meizu fingerprint SDK, which is not available here: reports that the device has no such fingerprint service.
package com.vendor.fingerprint;

public class FingerprintService {

    /** The service of the device, or null when there is none, as always here. */
    public static FingerprintService getInstance() {
        return null;
    }

    /** Ids of the enrolled fingers: none. */
    public int[] getFingerprintIds() {
        return new int[0];
    }

    /** Starts identifying against the given fingers; without a sensor this always fails. */
    public void startIdentify(IdentifyCallback callback, int[] fingerIds) {
        throw new IllegalStateException("No Meizu fingerprint sensor");
    }

    /** Frees the service. */
    public void release() {
    }

    public interface IdentifyCallback {
        void onIdentified(int fingerId, boolean result);

        void onNoMatch();
    }
}
