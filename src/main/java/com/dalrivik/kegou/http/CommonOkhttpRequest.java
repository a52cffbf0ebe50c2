/*
 * Builds OkHttp requests through three factories that share builder(), which prefixes the
 * server_url resource and adds the token header only when App.token is non-empty. GET params
 * become a query string, POST params a form body, and createOrder posts a JSON object.
 * CommonOkHttpClient reads the package-private request field to send it.
 */
package com.dalrivik.kegou.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request to the shop's server (string resource server_url + path), carrying the login token
 * header when logged in.
 */
public class CommonOkhttpRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    final Request request;

    private CommonOkhttpRequest(Request request) {
        this.request = request;
    }

    /** GET; the params are appended to the path as a URL-encoded query. */
    public static CommonOkhttpRequest createGetRequest(String path, RequestParams params) {
        StringBuilder url = new StringBuilder(path);
        // An existing query in the path is extended with '&'; for example path "/a?x=1" with param
        // k="b c" gives "/a?x=1&k=b+c", and an empty map leaves the path unchanged.
        char sep = path.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return new CommonOkhttpRequest(builder(url.toString()).get().build());
    }

    /** POST with the params as a form. */
    public static CommonOkhttpRequest createPostRequest(String path, RequestParams params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new CommonOkhttpRequest(builder(path).post(form.build()).build());
    }

    /** POST with a JSON body. */
    public static CommonOkhttpRequest createOrder(String path, JSONObject body) {
        RequestBody json = RequestBody.create(JSON_TYPE, body.toJSONString());
        return new CommonOkhttpRequest(builder(path).post(json).build());
    }

    private static Request.Builder builder(String path) {
        // Plain concatenation, so no slash is added between server_url and path.
        Request.Builder b = new Request.Builder().url(App.context.getString(R.string.server_url) + path);
        if (!TextUtils.isEmpty(App.token)) {
            b.header("token", App.token);
        }
        return b;
    }

    private static String encode(String s) {
        try {
            // UTF-8 support is required on every Java platform, so the catch is not expected to
            // run; spaces become '+'.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
