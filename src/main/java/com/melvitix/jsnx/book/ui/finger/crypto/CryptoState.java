/*
 * Holds references to a key store, a cipher and a FingerprintManager crypto object. clear() drops
 * them, and FingerprintManagerAuth calls it when it cancels authentication.
 */
package com.melvitix.jsnx.book.ui.finger.crypto;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import java.security.KeyStore;

import javax.crypto.Cipher;

@TargetApi(Build.VERSION_CODES.M)
public class CryptoState {
    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;

    public void clear() {
        cipher = null;
        cryptoObject = null;
        cipher = null;
        keyStore = null;
    }
}
