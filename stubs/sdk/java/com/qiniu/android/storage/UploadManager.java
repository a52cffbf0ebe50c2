/*
 * Each upload reads the address from stubs.properties and sends the file as a raw octet-stream
 * POST with an UpToken header. It then calls the handler on the worker thread with the status, the
 * error body and any parsed JSON.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the Qiniu upload manager (cloud storage): posts the file to qiniu.upload.url from
 * stubs.properties on a background thread and reports the answer to the handler on that thread.
 */
public final class UploadManager {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * The configuration and thread count are ignored, whereas Qiniu's manager applies its
     * Configuration.
     */
    public UploadManager(Configuration config, int threads) {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String error = null;
                JSONObject json = null;
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
                    Request request = new Request.Builder().url(uploadUrl())
                            .header("Authorization", "UpToken " + token).post(body).build();
                    try (Response response = client.newCall(request).execute()) {
                        status = response.code();
                        String text = response.body().string();
                        if (status != 200) {
                            error = text;
                        }
                        try {
                            json = new JSONObject(text);
                        } catch (JSONException e) {
                            json = null;
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    status = -1;
                    error = e.toString();
                }
                handler.complete(key, new ResponseInfo(status, error), json);
            }
        }).start();
    }

    private static String uploadUrl() throws IOException {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(
                UploadManager.class.getClassLoader().getResourceAsStream("stubs.properties"), "UTF-8")) {
            p.load(in);
        }
        return p.getProperty("qiniu.upload.url");
    }
}
