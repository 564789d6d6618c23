// Stand-in for the Samsung Pass SDK, which is not available here: a fingerprint manager with no sensor and no enrolled finger.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public SpassFingerprint(Context context) {
    }

    /** Whether a finger is enrolled: never, since there is no sensor. */
    public boolean hasRegisteredFinger() {
        return false;
    }

    /** Starts identifying; without a sensor this always fails. */
    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("No Samsung fingerprint sensor", 0);
    }

    /** Cancels identifying; nothing is running in the stand-in. */
    public void cancelIdentify() {
    }

    /** Receives identify events; the stand-in never sends any. */
    public interface IdentifyListener {
    }
}
