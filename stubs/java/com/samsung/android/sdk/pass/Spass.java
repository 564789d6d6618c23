// Stand-in for the Samsung Pass SDK, which is not available here: reports that the device has no Samsung fingerprint feature.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public Spass() {
    }

    /** Nothing to set up in the stand-in. */
    public void initialize(Context context) {
    }

    /** No Spass feature is present, whichever type is asked. */
    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
