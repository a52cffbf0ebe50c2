package com.dalrivik.kegou.http;

import okhttp3.Response;

/**
 * Result of one request, called on OkHttp's thread. onSuccess gets every HTTP status and reads the
 * body itself.
 */
public interface CallBackListener {

    void onSuccess(Response response);

    void onFailure(Exception e);
}
