/*
 * Builds requests against one base URL and turns ApiClient's network-thread callbacks into
 * main-thread events. Each request has its own ResponseCallback, while a shared RequestListener
 * receives loading state and errors. The body is read on the network thread, then posted to the
 * main looper, where the subclass's parseResponse interprets it. pendingCount brackets overlapping
 * loading requests so onRequestStart and onEnd pair up. After release, the handler is null and
 * later results post nothing.
 */
package com.melvitix.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    /**
     * Public so subclasses such as JsonRequest can call it directly from parseResponse.
     */
    public RequestListener listener;

    private String baseUrl;
    private Handler handler;
    // 请求计数器
    private int pendingCount = 0;

    public BaseRequest(String baseUrl, RequestListener listener) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        handler = new Handler(Looper.getMainLooper());
    }
    // 发送请求是否显示loading
    public void request(String path, Map<String, String> params, final ResponseCallback callback, final boolean showLoading) {
        // Plain concatenation, so the separator between base and path must already be present in
        // one of them.
        String url = baseUrl + path;

        notifyStart(showLoading);

        if (params == null) {
            params = new HashMap<>();
        }
        ApiClient.post(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        try {
                            // The body is read here on the network thread; only the resulting text
                            // is posted to the main thread.
                            final String text = response.body().string();
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        parseResponse(showLoading, text, callback);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            notifyError(showLoading, callback, "数据解析出错");
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any non-2xx status lands here.
                    notifyError(showLoading, callback, "请求失败");
                }

                // Posted after the parse runnable on the same main-thread handler, so onFinish
                // runs after parseResponse.
                notifyFinish(showLoading, callback);
            }

            @Override
            public void onFailure(String url) {
                notifyRequestFailure(showLoading);
                notifyFinish(showLoading, callback);
            }
        });
    }

    /**
     * Synchronized because it runs on the caller's thread while notifyFinish runs on network
     * threads.
     */
    private synchronized void notifyStart(boolean showLoading) {
        if (showLoading) {
            pendingCount++;

            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onRequestStart();
                    }
                });
        }
    }

    private synchronized void notifyFinish(boolean showLoading, final ResponseCallback callback) {
        if (callback != null) {
            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
        }
        if (showLoading) {
            pendingCount--;
            if (pendingCount == 0 && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEnd();
                        }
                    }
                });
            }
        }
    }


    /**
     * Chooses between the callback's own onError, when deliverErrorsDirectly is set, and the
     * shared listener. Nothing is posted once release has cleared the handler.
     */
    protected void notifyError(final boolean showLoading, final ResponseCallback callback,final String message) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.deliverErrorsDirectly) {
                        callback.onError(message);
                    } else {
                        if (listener != null) {
                            listener.onError(showLoading, message);
                        }
                    }           }
            });
        }
    }

    private void notifyRequestFailure(final boolean showLoading) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRequestFailure(showLoading);
                    }
                }
            });
        }
    }

    /**
     * Defaults to showing the loading indicator.
     */
    public void request(String path, Map<String, String> params, final ResponseCallback callback) {
        request(path, params, callback, true);
    }

    /**
     * Runs on the main thread with the response body already read as text.
     */
    abstract void parseResponse(boolean showLoading, String text, ResponseCallback callback);

    public void release() {
        handler = null;
        listener = null;
        System.gc();
    }
}
