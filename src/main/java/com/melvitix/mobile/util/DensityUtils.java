/*
 * Converts dp to pixels, rounded to the nearest pixel, by calling CipherUtils.dip2px.
 */
package com.melvitix.mobile.util;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return CipherUtils.dip2px(context, dp);
    }
}
