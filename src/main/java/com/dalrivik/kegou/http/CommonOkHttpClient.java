/*
 * Sends requests asynchronously through one static OkHttpClient, so all requests share its
 * connection pool.
 */
package com.dalrivik.kegou.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Sends every request asynchronously through one shared OkHttpClient.
 */
public class CommonOkHttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    public static Call sendRequest(CommonOkhttpRequest request, Callback callback) {
        Call call = client.newCall(request.request);
        // Returns at once, and the callback later runs on OkHttp's thread.
        call.enqueue(callback);
        return call;
    }
}
