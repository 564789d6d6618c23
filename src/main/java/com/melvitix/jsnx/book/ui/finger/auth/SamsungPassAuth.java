/*
 * Authenticates through the Spass SDK. The constructor initializes Spass and reads the feature
 * flag and the registered-finger state. Both startIdentify and cancelIdentify are posted through
 * the base handler, so they run on the main thread, and a cancel queued after a start runs after
 * it. A thrown SpassInvalidStateException is mapped to an outcome by its type.
 */
package com.melvitix.jsnx.book.ui.finger.auth;

import android.content.Context;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

//三星验证
public class SamsungPassAuth extends BaseAuthenticator {
    private SpassFingerprint passManager;
    private int lastErrorCode = -1;

    public SamsungPassAuth(Context context, ErrorCallback errorCallback) {
        super(context, errorCallback);
        try {
            //检测用户是否支持三星指纹
            Spass spass = new Spass();
            spass.initialize(context);
            //生物验证的使用管理类
            this.passManager = new SpassFingerprint(context);
            // If initialize or either query throws, the error is reported and both flags keep
            // their false defaults.
            this.setHardwareDetected(spass.isFeatureEnabled(0));
            this.setEnrolled(this.passManager.hasRegisteredFinger());
        } catch (Throwable error) {
            this.reportError(error);
        }
    }

    @Override
    protected void startAuth() {
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //开始指纹识别
                    passManager.startIdentify(new SpassFingerprint.IdentifyListener() {});
                } catch (Throwable error) {
                    if (error instanceof SpassInvalidStateException) {
                        // Type 1 ends the session with finish(true), which reaches the listener as
                        // onCompleted when no attempt has failed yet and as onFailure(true)
                        // otherwise. Any other error is reported and ends with finish(false).
                        if (((SpassInvalidStateException) error).getType() == 1) {
                            finish(true);
                        } else {
                            reportError(error);
                            finish(false);
                        }
                    } else {
                        reportError(error);
                        finish(false);
                    }
                }
            }
        });
    }

    @Override
    protected void cancelAuth() {
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // passManager is null when the constructor threw before creating it.
                    if (passManager != null) {
                        passManager.cancelIdentify();
                    }
                } catch (Throwable error) {
                    reportError(error);
                }
            }
        });
    }
}
