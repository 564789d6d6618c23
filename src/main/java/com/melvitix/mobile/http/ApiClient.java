/*
 * Sends JSON POST requests through one lazily created OkHttp client. post goes through send, and
 * buildRequest turns the params into a JSON body tagged LoginType=M. Depending on FeatureFlags, it
 * wraps that body in one or two encrypted envelopes. enqueue then runs the call asynchronously and
 * reports to an ApiCallback. The static cipher is created in the constructor, so it exists only
 * after the first getInstance call; JsonRequest uses it to decrypt responses.
 */
package com.melvitix.mobile.http;

import com.melvitix.aesencryption.PEJniLib;
import com.melvitix.jsnx.book.config.FeatureFlags;
import com.melvitix.jsnx.book.crypto.DesCipherUtil;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * HTTP接口通信客户端。协议内部采用Okhttp实现。
 */
public class ApiClient {
    private OkHttpClient httpClient;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ApiClient instance;
    //双调节锁，保证单例
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the private constructor runs on the first getInstance call.
     */
    public static PEJniLib cipher;
    /*
     * Http Client
     */
    private ApiClient() {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        // Cookies are kept by a CookieManager with its default in-memory store and are accepted
        // only from the server that set them.
        httpClient.setCookieHandler(new CookieManager(null,
                CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        //设置报文的加解密方式
        PEJniLib.setAesKeyMode(1,false);
        cipher = new PEJniLib();//初始化报文加解密对象
    }

    private void send(String url, Map<String, String> params, ApiCallback callback) throws IOException {
        Request request = buildRequest(url, params);
        enqueue(callback, request);
    }

    private Request buildRequest(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // This writes into the caller's map, so the caller sees the LoginType entry afterwards.
        params.put("LoginType", "M");

        JSONObject content = new JSONObject(params);
        Logger.logError("params", content.toString());
        // In demo mode the body becomes {"data": DES-encrypted JSON, "Spe": "123"}.
        if (FeatureFlags.demoMode) {
            JSONObject encryptContent = new JSONObject();
            JsonUtil.putString(encryptContent, "data", DesCipherUtil.encrypt(content.toString()));
            JsonUtil.putString(encryptContent, "Spe", "123");
            content = encryptContent;
        }
        // This runs after the demo branch, so with both flags set the already wrapped envelope is
        // encrypted again. The outer body then carries data, LoginType and ChannelId.
        if (FeatureFlags.autoLogin) {
            String encodeData = cipher.lookupValue(content.toString(),"9D4F049E87C114AED42BB12FD669359E360293177831E93366E209269C1231044F2D1A1AFBB2D359E09B478E3BC320BB832CFA04BD6E3CBE100897D67C0597E20BD7B7785582B8ECC7E7A856143EC811EC245730A6C5A1FAB33852EECEFBD4B96C2CE2F83252AD1A066F5020AE7E2A5790272C554710A55BD6B4FE31CED3BE27");
            JSONObject encryptContent = new JSONObject();
            JsonUtil.putString(encryptContent, "data",encodeData);
            JsonUtil.putString(encryptContent,"LoginType","M");
            JsonUtil.putString(encryptContent,"ChannelId","M");
            content = encryptContent;
        }

        // Tagging by URL lets the call be identified by its URL inside OkHttp.
        Request.Builder builder = new Request.Builder().tag(url).url(url)
                .header("Accept", "*/*")
                .header("_locale", "zh_CN")
                .header("Content-Type", "application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content.toString());
        builder.post(body);
        return builder.build();
    }

    /**
     * Both callbacks run on an OkHttp worker thread, not the main thread. A failure passes only
     * the URL, and the response is handed over unread, so the receiver must consume its body.
     */
    private void enqueue(final ApiCallback callback, Request request) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                e.printStackTrace();
                callback.onFailure(failedRequest.urlString());
            }
            @Override
            public void onResponse(Response res) throws IOException {
                callback.onSuccess(res);
            }
        });
    }

    /**
     * If send throws, the failure is reported synchronously on the calling thread instead of from
     * the network thread.
     */
    public static void post(String url, Map<String, String> params, ApiCallback callback) {
        try {
            getInstance().send(url, params, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(url);
        }
    }

    public interface ApiCallback {
        public void onSuccess(Response res);
        public void onFailure(String url);

    }
}
