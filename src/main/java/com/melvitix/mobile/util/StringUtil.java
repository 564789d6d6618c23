/*
 * Null-tolerant string helpers: an emptiness check and a conversion of null to an empty string for
 * display.
 */
package com.melvitix.mobile.util;

public class StringUtil {

    /**
     * null或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 用于显示的文本，null显示为空串
     */
    public static String toDisplayText(String str) {
        return str == null ? "" : str;
    }
}
