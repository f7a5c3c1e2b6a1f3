package com.calsanex.libs.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the backend; its address is the setting "bbhlxj.server". Callbacks run on
 * okhttp's thread.
 */
public class HttpUtils {
    /**
     * One client serves every post, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpResponseCall {
        void onError(Exception e);

        void onResponse(Object body);
    }

    public static void uploadAdAnalytics(String json, HttpResponseCall call) {
        post("/api.php?act=add_ad_analytics", json, call);
    }

    /**
     * A reply other than 2xx counts as an error; a 2xx reply hands its body text to onResponse.
     */
    public static void post(String api, String json, final HttpResponseCall call) {
        // Read from a JVM system property on each post. When it is unset, the default host is
        // used. api is appended as is, so it must start with '/'.
        String url = System.getProperty("bbhlxj.server", "https://api.game-service.example") + api;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (call != null) call.onError(e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read before the null check, so it is consumed and closed even when
                // no callback was given.
                String body = response.body().string();
                if (call == null) return;
                if (response.isSuccessful()) {
                    call.onResponse(body);
                } else {
                    call.onError(new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
