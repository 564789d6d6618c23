/*
 * Writes to the Android log only while GlobalConfig.debugEnabled is true.
 */
package com.melvitix.mobile.util;

import android.util.Log;

import com.melvitix.jsnx.book.config.GlobalConfig;

public class Logger {
    public static void logError(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {

            int max_str_length = 3000;

            // Error messages are split into 3000-character pieces; a 7000-character message is
            // written as 3000, 3000 and 1000 characters, with two spaces appended to the last
            // piece.
            while (msg.length() > max_str_length) {
                Log.e(tag, msg.substring(0, max_str_length));
                msg = msg.substring(max_str_length, msg.length());
            }

            Log.e(tag, msg + "  ");
        }
    }

    public static void logInfo(String tag, String msg) {
        if (GlobalConfig.debugEnabled) {
            Log.i(tag, msg + "  ");
        }
    }

    public static void logDebug(String tag, String msg) {

        if (GlobalConfig.debugEnabled) {
            Log.d(tag, msg + "  ");
        }

    }

}
