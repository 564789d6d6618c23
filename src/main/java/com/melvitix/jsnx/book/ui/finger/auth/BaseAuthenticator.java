/*
 * Holds the attempt counting and cancellation logic shared by the fingerprint authenticators.
 * start() resets the counters and calls the subclass's startAuth(), and the subclass reports
 * outcomes through onSuccess(), onAttemptFailed() or finish(). Each listener callback is posted to
 * the main thread. stop() sets the cancelled flag before calling cancelAuth(), so any outcome
 * reported after it is dropped. Subclasses set the hardware and enrollment flags, and
 * isAvailable() requires both.
 */
package com.melvitix.jsnx.book.ui.finger.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAuthenticator {

    protected Context context;
    private int attempts = 0;
    private int maxAttempts = 3;
    //是否硬件检测
    private boolean hardwareDetected = false;
    //是否录入指纹
    private boolean enrolled = false;
    //是否在运行
    private boolean running = false;
    private boolean cancelled = false;
    private AuthListener listener;
    private ErrorCallback errorCallback;

    private Handler handler;

    public BaseAuthenticator(Context context, ErrorCallback errorCallback) {
        super();
        this.context = context;
        this.errorCallback = errorCallback;
        // Bound to the main looper so that listener callbacks sent through post() run on the UI
        // thread, whatever thread the vendor or platform callback arrived on.
        this.handler = new Handler(Looper.getMainLooper());
    }

    //开始
    public void start(int maxAttempts, AuthListener listener) {
        this.maxAttempts = maxAttempts;
        this.running = true;
        this.listener = listener;
        // Cleared here so an authenticator that was stopped before can be started again; otherwise
        // every later outcome would be ignored.
        this.cancelled = false;
        this.attempts = 0;

        //开始验证
        this.startAuth();
    }

    //终止
    public void stop() {
        this.cancelled = true;
        this.cancelAuth();
    }

    //认证成功
    protected void onSuccess() {
        if (cancelled) {
            return;
        }
        // Setting attempts to the maximum marks the session as used up before it is stopped.
        this.attempts = this.maxAttempts;
        if (this.listener != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
        // stop() runs at once, before the posted onSuccess reaches the listener, so any late
        // callback from the sensor is ignored.
        this.stop();
    }

    //认证失败
    protected void onAttemptFailed() {
        if (cancelled) {
            return;
        }
        //增加尝试次数，判断尝试次数
        this.attempts++;
        if (this.attempts < this.maxAttempts) {
            //一直尝试指纹验证，直到验证成功或者验证失败
            if (this.listener != null) {
                // Example with maxAttempts 3: the first failure makes attempts 1 and sends
                // onRetry(2), the second sends onRetry(1), and the third reaches 3 and falls
                // through to finish(false).
                final int attemptsLeft = this.maxAttempts - this.attempts;
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRetry(attemptsLeft);
                    }
                });
            }
            // When canRetry() is false, the miss is still counted and reported, but startAuth() is
            // not called again from here.
            if (this.canRetry()) {
                this.startAuth();
            }
            return;
        }

        this.finish(false);
    }

    //验证完毕
    protected void finish(final boolean status) {
        if (cancelled) {
            return;
        }
        // completedNow is true only when finish(true) comes before any failed attempt, giving
        // onCompleted; otherwise the listener gets onFailure(status), e.g. finish(true) after one
        // miss gives onFailure(true).
        final boolean completedNow = status && this.attempts == 0;
        this.attempts = this.maxAttempts;
        if (this.listener != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (completedNow) {
                        listener.onCompleted();
                    } else {
                        listener.onFailure(status);
                    }
                }
            });
        }
        this.stop();
    }

    //错误报告
    protected void reportError(Throwable error) {
        // Reports are dropped when no callback was supplied.
        if (errorCallback == null || error == null) {
            return;
        }
        //回调错误信息，处理错误信息
        errorCallback.onError(error);
    }

    public boolean isAvailable() {
        return hardwareDetected && enrolled;
    }

    //是否检测到硬件
    public boolean isHardwareDetected() {
        return hardwareDetected;
    }

    protected void setHardwareDetected(boolean detected) {
        this.hardwareDetected = detected;
    }

    //是否录入指纹
    public boolean isEnrolled() {
        return enrolled;
    }

    protected void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    protected void post(Runnable action) {
        this.handler.post(action);
    }

    protected abstract void startAuth();

    protected abstract void cancelAuth();

    /**
     * By default onAttemptFailed restarts authentication after each miss while attempts remain.
     */
    protected boolean canRetry() {
        return true;
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    public interface AuthListener {
        void onSuccess();

        void onRetry(int attemptsLeft);

        void onFailure(boolean canceled);

        void onCompleted();
    }
}
