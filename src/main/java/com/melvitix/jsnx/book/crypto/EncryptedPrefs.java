/*
 * Saves and loads string values through DesCipherUtil: save stores the hex ciphertext under the
 * given key, and load decrypts what it reads back. Writes use apply(), which commits in the
 * background, and a failed encryption stores an empty string.
 */
package com.melvitix.jsnx.book.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public class EncryptedPrefs {
   public static void saveEncryptedPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String encryptedValue = DesCipherUtil.encrypt(value);
        prefs.edit().putString(key, encryptedValue).apply();
    }

    public static String loadEncryptedPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(key, "");
        return DesCipherUtil.decrypt(encryptedValue);
    }
}
