/*
 * Interprets response text on the main thread. It decrypts when the feature flags call for it and
 * parses the JSON. Server-reported errors go to the listener or the callback; otherwise it
 * delivers the body in the form the callback's type argument asks for.
 */
package com.melvitix.mobile.http;

import com.melvitix.jsnx.book.config.FeatureFlags;
import com.melvitix.jsnx.book.crypto.DesCipherUtil;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.StringUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

//http请求数据解析处理
public class JsonRequest extends BaseRequest {
    public JsonRequest(String baseUrl, RequestListener listener) {
        super(baseUrl, listener);
    }

    @Override
    public void parseResponse(boolean showLoading, String text, ResponseCallback callback) {
        if (callback == null) return;
        if (StringUtil.isEmpty(text)) {
            notifyError(showLoading, callback, "请求结果解析失败");
            return;
        }
        //判断服务器端是否使用aes加密模式加密响应报文,如果是,则使用本地库解密
        if (FeatureFlags.autoLogin && !text.contains("jsonError") && ApiClient.cipher!=null) {
            text = ApiClient.cipher.decrypt(text.substring(1,text.length()-1));
        }
        // This runs after the native decrypt, so with both flags set the DES step receives the
        // already decrypted text.
        if (FeatureFlags.demoMode && !text.contains("jsonError")) {
            text = DesCipherUtil.decrypt(text);
        }
        Logger.logError("=======返回报文=======", text);
        JSONObject json = JsonUtil.parseObject(text);

        // Only the first element of a non-empty jsonError array is examined.
        JSONArray errors = JsonUtil.getJSONArray(json, "jsonError");
        if (errors != null && errors.length() != 0) {
            String key = JsonUtil.getStringAt(errors, 0, "_exceptionMessageCode");
            String msg = JsonUtil.getStringAt(errors, 0, "_exceptionMessage");
            // These codes go straight to listener.onMessage and bypass notifyError, so the
            // callback only gets onFinish.
            if ("login.timeout".equals(key) ||
                    "role.invalid_user".equals(key) ||
                    "login.at.other.place".equals(key)) {
                if (listener != null)
                    listener.onMessage(msg);
            } else if ("error".equals(key)) {
                String errMsg = JsonUtil.getStringAt(errors, 0, "_exceptionFieldName");
                notifyError(showLoading, callback, errMsg);
            } else
                notifyError(showLoading, callback, msg);
        } else {
            //和接口对接数据可能存在设备非法的情况
            if (text.contains("DEVCODE_ERR") && text.contains("设备非法,请尝试重新登陆")) {
                if (listener != null)
                    listener.onError(showLoading, "设备非法,请尝试重新登陆");
                return;
            }
            // A null type or String delivers the raw text, and JSONObject delivers the parsed
            // object. Any other type is built by Gson, either from the value under dataKey or from
            // the whole text.
            if (callback.dataType == null || callback.dataType == String.class) {
                callback.onSuccess(text);
            } else if (callback.dataType == JSONObject.class) {
                callback.onSuccess(json);
            } else {
                if (callback.dataKey != null) {
                    String data = JsonUtil.getString(json, callback.dataKey);
                    Gson gson = new Gson();
                    callback.onSuccess(gson.fromJson(data, callback.dataType));
                } else {
                    Gson gson = new Gson();
                    callback.onSuccess(gson.fromJson(text, callback.dataType));
                }
            }
        }
    }
}
