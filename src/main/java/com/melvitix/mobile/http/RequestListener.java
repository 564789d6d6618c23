/*
 * Screen-level hooks that BaseRequest and JsonRequest call on the main thread for loading start
 * and end, errors, transport failures and session messages.
 */
package com.melvitix.mobile.http;

public interface RequestListener {
    public void onRequestStart();

    public void onEnd();

    public void onError(boolean showLoading, String msg);

    public void onRequestFailure(boolean showLoading);
    public void onMessage(String msg);
}
