package com.dalrivik.kegou.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands OkHttp's answer to a CallBackListener on OkHttp's thread. The body is left unread for the
 * listener.
 */
public class CommonJSONCallBack implements Callback {

    private final CallBackListener listener;

    public CommonJSONCallBack(CallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        listener.onSuccess(response);
    }
}
