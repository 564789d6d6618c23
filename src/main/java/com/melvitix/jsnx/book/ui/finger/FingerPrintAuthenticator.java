package com.melvitix.jsnx.book.ui.finger;

import android.content.Context;

import com.melvitix.jsnx.book.ui.finger.auth.BaseAuthenticator;
import com.melvitix.jsnx.book.ui.finger.auth.FingerprintManagerAuth;
import com.melvitix.jsnx.book.ui.finger.auth.MeizuFingerprintAuth;
import com.melvitix.jsnx.book.ui.finger.auth.SamsungPassAuth;

/**
 * fingerprint authentication
 */

public class FingerPrintAuthenticator {

  /**
   * preferred/enrolled implementation
   */
  private BaseAuthenticator activeImpl;

  /**
   * support implementation
   */
  private BaseAuthenticator supportedImpl;

  /**
   * constructor: parse fingerprint current status.
   */
  public FingerPrintAuthenticator(Context context, BaseAuthenticator.ErrorCallback errorCallback) {
    FingerprintManagerAuth fpMgrAuth = new FingerprintManagerAuth(context, errorCallback);
    if (fpMgrAuth.isHardwareDetected()) {
      supportedImpl = fpMgrAuth;
      if (fpMgrAuth.isEnrolled()) {
        activeImpl = fpMgrAuth;
        return;
      }
    }
    SamsungPassAuth samsungPassAuth = new SamsungPassAuth(context, errorCallback);
    if (samsungPassAuth.isHardwareDetected()) {
      supportedImpl = samsungPassAuth;
      if (samsungPassAuth.isEnrolled()) {
        activeImpl = samsungPassAuth;
        return;
      }
    }
    MeizuFingerprintAuth meizuFingerprintAuth = new MeizuFingerprintAuth(context, errorCallback);
    if (meizuFingerprintAuth.isHardwareDetected()) {
      supportedImpl = meizuFingerprintAuth;
      if (meizuFingerprintAuth.isEnrolled()) {
        activeImpl = meizuFingerprintAuth;
        return;
      }
    }
  }

  /**
   * start fingerprint authentication.
   *
   * @param maxAttempts number of tries, passed on to the active implementation
   * @param authListener fingerprint Authentication callback.
   */
  public void authenticate(int maxAttempts, BaseAuthenticator.AuthListener authListener) {
    if (!isAvailable()) {
      return;
    }
    activeImpl.start(maxAttempts, authListener);
  }

  /**
   * cancel authentication.
   */
  public void cancelAuth() {
    if (activeImpl != null) {
      activeImpl.stop();
    }
  }

  /**
   * use fingerprint authentication
   *
   * @return {@code true} if is available, otherwise {@code false}.
   */
  public boolean isAvailable() {
    return activeImpl != null ? activeImpl.isAvailable() : false;
  }

  /**
   * Fingerprint hardware exists and is available
   *
   * @return {@code true} if has fingerprint hardware, otherwise {@code false}.
   */
  public boolean canUseFingerPrint(){
    return isAvailable() || (supportedImpl != null && supportedImpl.isHardwareDetected());
  }

  /**
   * Whether a fingerprint is enrolled
   *
   * @return {@code true} if a fingerprint is enrolled, otherwise {@code false}.
   */
  public boolean hasFingerPrintEnrolled(){
    return isAvailable() || (supportedImpl != null && supportedImpl.isEnrolled());
  }
}
