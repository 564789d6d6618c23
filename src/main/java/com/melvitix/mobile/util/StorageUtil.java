/*
 * Picks a root directory that ends with a separator, so callers can append a file name to it
 * directly.
 */
package com.melvitix.mobile.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * 存储根目录（以分隔符结尾）：外部存储可用时取外部存储，否则取应用私有目录
     */
    public static String getStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
