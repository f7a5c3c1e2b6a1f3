// Stand-in for okhttputils (com.zhy.http.okhttp): request builders over one okhttp3 client; the
// callback's parseNetworkResponse runs on okhttp's thread, onResponse / onError on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
