/*
 * Authenticates through the platform FingerprintManager. The constructor probes the hardware and
 * enrollment, and startAuth() opens one authenticate session with a fresh CancellationSignal,
 * mapping the platform callbacks onto the base class outcomes. cancelAuth() cancels that signal
 * and releases any crypto state. Because canRetry() is false, a failed match does not open a new
 * session; the base class only counts it.
 */
package com.melvitix.jsnx.book.ui.finger.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.melvitix.jsnx.book.ui.finger.crypto.CryptoState;

/**
 * <p>
 * 类描述:FingerprintManager权限认证类，6.0以上指纹
 */
public class FingerprintManagerAuth extends BaseAuthenticator {

    private FingerprintManager fingerprintManager;
    private FingerprintManager.AuthenticationCallback authCallback;
    private CancellationSignal cancellationSignal;
    private CryptoState cryptoState;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintManagerAuth(Context context, ErrorCallback errorCallback) {
        super(context, errorCallback);
        // Any failure while getting the service or querying it is reported and leaves both flags
        // false, so isAvailable() returns false.
        try {
            //获取指纹管理服务
            this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            //查询是否硬件检测
            this.setHardwareDetected(this.fingerprintManager.isHardwareDetected());
            //查询是否录入用户指纹
            this.setEnrolled(fingerprintManager.hasEnrolledFingerprints());
        } catch (Throwable error) {
            this.reportError(error);
        }
    }

    //开始验证
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void startAuth() {
        //设置回调
        authCallback = new FingerprintManager.AuthenticationCallback() {

            //验证中断
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Lockout maps to status true and every other error to false. Errors delivered
                // after stop(), such as the one for a cancelled signal, are ignored because finish
                // checks the cancelled flag.
                finish(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
            }

            //验证帮助
            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                // Help events are counted as failed attempts, so they use up maxAttempts just like
                // a finger that does not match.
                onAttemptFailed();
            }

            //验证成功
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                onSuccess();
            }

            //验证失败
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                onAttemptFailed();
            }
        };
        // A new signal is made on each start because a cancelled CancellationSignal stays
        // cancelled. No crypto object and a null handler are passed, so the platform delivers
        // callbacks on the main looper.
        try {
            //创建CancellationSignal对象
            this.cancellationSignal = new CancellationSignal();
            //开始指纹验证
            this.fingerprintManager.authenticate(null, this.cancellationSignal, 0, this.authCallback, null);
        } catch (Throwable error) {
            // finish(false) reaches the listener as onFailure(false), unless stop() has already
            // run.
            this.reportError(error);
            //有错误
            this.finish(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void cancelAuth() {
        try {
            if (this.cancellationSignal != null) {
                //取消验证
                this.cancellationSignal.cancel();
            }
            // cryptoState is cleared and dropped together with the session, so its key and cipher
            // references are not kept.
            if (this.cryptoState != null) {
                this.cryptoState.clear();
                this.cryptoState = null;
            }
        } catch (Throwable error) {
            this.reportError(error);
        }
    }

    @Override
    protected boolean canRetry() {
        return false;
    }
}
