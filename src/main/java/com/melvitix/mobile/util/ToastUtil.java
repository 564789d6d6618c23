package com.melvitix.mobile.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * 吐丝MSG信息
     * @param context 上下文对象
     * @param msg 文本信息
     */
    public static void showToast(Context context, String msg) {
        // The message goes through StringUtil.toDisplayText before it is shown.
        Toast.makeText(context, StringUtil.toDisplayText(msg), Toast.LENGTH_SHORT).show();
    }
}
