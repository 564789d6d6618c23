/*
 * Wraps one Activity in a public field that any holder can replace.
 */
package com.melvitix.jsnx.book.crypto;

import android.app.Activity;

public class ActivityHolder {

    public Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

}
