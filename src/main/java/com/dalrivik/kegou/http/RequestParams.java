package com.dalrivik.kegou.http;

import java.util.Map;

/**
 * The parameters of one request: a query for GET, form fields for POST.
 */
public class RequestParams {

    final Map<String, String> params;

    public RequestParams(Map<String, String> params) {
        this.params = params;
    }
}
