// Stand-in for the FileDownloader library (com.liulishuo.filedownloader): downloads run on a small
// thread pool through okhttp3, and each task's listener is called on the main thread.
package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });

    /**
     * Ignored here; the library needs this context.
     */
    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
