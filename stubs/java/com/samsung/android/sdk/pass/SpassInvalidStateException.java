// Stand-in for the Samsung Pass SDK, which is not available here: the exception its fingerprint calls throw in a wrong state.
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    /** The kind of state error. */
    public int getType() {
        return type;
    }
}
