/*
 * Authenticates through the vendor FingerprintService singleton. The constructor probes it,
 * marking hardware present only when Build.MANUFACTURER names the matching vendor and enrollment
 * when at least one fingerprint id exists. It then releases the service, even if probing threw.
 * startAuth() gets the instance again and identifies against all enrolled ids. With the default
 * canRetry(), each no-match starts a new identify call until attempts run out.
 */
package com.melvitix.jsnx.book.ui.finger.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vendor.fingerprint.FingerprintService;

/**
 * <p>
 * 类描述:魅族指纹授权验证
 */
public class MeizuFingerprintAuth extends BaseAuthenticator {

    private FingerprintService meizuManager;

    public MeizuFingerprintAuth(Context context, ErrorCallback errorCallback) {
        super(context, errorCallback);
        try {
            //初始化魅族指纹服务
            this.meizuManager = FingerprintService.getInstance();
            if (this.meizuManager != null) {
                //是否是魅族手机设备
                this.setHardwareDetected(this.isMeizuManufacturer(Build.MANUFACTURER));
                //获取已录入的指纹ID
                int[] fingerIds = this.meizuManager.getFingerprintIds();
                //判断是否录入指纹
                this.setEnrolled(fingerIds != null && fingerIds.length > 0);
            }
        } catch (Throwable e) {
            this.reportError(e);
        }
        //释放指纹
        this.release();
    }

    @Override
    protected void startAuth() {
        // The instance is fetched again because the constructor and every cancelAuth() release it.
        try {
            //1.初始化魅族指纹服务
            this.meizuManager = FingerprintService.getInstance();
            //2.指纹验证
            this.meizuManager.startIdentify(new FingerprintService.IdentifyCallback() {
                @Override
                public void onIdentified(int fingerId, boolean result) {
                    // onSuccess ends the session by calling stop(), which in turn releases the
                    // service through cancelAuth().
                    onSuccess();
                }

                @Override
                public void onNoMatch() {
                    onAttemptFailed();
                }
            }, this.meizuManager.getFingerprintIds());
        } catch (Throwable error) {
            this.reportError(error);
            this.finish(false);
        }
    }

    @Override
    protected void cancelAuth() {
        this.release();
    }

    //释放指纹
    private void release() {
        try {
            if (this.meizuManager != null) {
                this.meizuManager.release();
            }
        } catch (Throwable error) {
            this.reportError(error);
        }
    }

    private boolean isMeizuManufacturer(String manufacturer) {
        // Case-insensitive substring match, since the name is upper-cased first; a null or empty
        // manufacturer yields false.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("MEIZU");
    }
}
