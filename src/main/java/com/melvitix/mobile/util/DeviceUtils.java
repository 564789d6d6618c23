/*
 * Returns a device identifier by trying the telephony IMEI first and falling back to
 * Settings.Secure.ANDROID_ID.
 */
package com.melvitix.mobile.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

    /**
     * 设备唯一标识：IMEI，取不到时用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId throws SecurityException when the phone-state permission is missing.
                // The catch lets execution continue to the ANDROID_ID fallback.
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            // Reached when the IMEI is null or empty; the value returned here can itself be null.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
