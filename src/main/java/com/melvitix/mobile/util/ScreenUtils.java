/*
 * Looks up the platform's status bar height dimension and returns it in pixels.
 */
package com.melvitix.mobile.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and in that case the method
        // reports a height of 0.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
