/*
 * Lazily creates one shared instance holding a single OkHttpClient, and posts JSON bodies
 * synchronously, returning the response text.
 */
package com.norrolin.httpUtil;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp3 请求，POST json 返回应答文本
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized, so two threads calling at the same moment get the same instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Blocks until the response arrives, so it must not run on the Android main thread, where
     * network calls are rejected.
     */
    public String post(Context context, String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // try-with-resources closes the response on every path, including the thrown status error;
        // a non-2xx code becomes an IOException that carries the code.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("请求失败 " + response.code());
            }
            return response.body().string();
        }
    }
}
