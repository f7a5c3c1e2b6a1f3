// Stand-in for FileDownloader's BaseDownloadTask: one URL downloaded through okhttp3 into a file
// (written as "<target>.temp", renamed when complete). As in the library, an existing target file
// counts as downloaded, and starting a task whose target another running task is writing only warns.
// The body is read once the listener has heard connected(), so a pause there stops the download.
package com.liulishuo.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the URL on FileDownloader.POOL through FileDownloader.CLIENT and posts each listener
 * event to the main looper: pending, connected, progress at most once per 100 ms plus a final one,
 * then completed; when the request fails, the paused flag chooses between paused and error.
 * RUNNING holds the target paths in use, so a second start only warns. Unlike the library, which
 * resumes a broken download from its temp file, this stub always reports connected with isContinue
 * false and soFar 0 and rewrites the temp file from its start.
 */
public class BaseDownloadTask {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();
    private final String url;
    private final int id = IDS.incrementAndGet();
    private String path;
    private boolean pathAsDirectory;
    private FileDownloadListener listener = new FileDownloadSampleListener();
    private volatile boolean started, paused;
    private volatile Call call;
    private int soFar, total;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        return setPath(path, false);
    }

    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getFilename() {
        String name = pathAsDirectory ? Uri.parse(String.valueOf(url)).getLastPathSegment() : new File(path).getName();
        return name != null ? name : String.valueOf(String.valueOf(url).hashCode());
    }

    public String getTargetFilePath() {
        return pathAsDirectory ? new File(path, getFilename()).getPath() : path;
    }

    public int start() {
        if (started || !RUNNING.add(getTargetFilePath())) {
            post(() -> listener.warn(this));
            return id;
        }
        started = true;
        post(() -> listener.pending(this, 0, 0));
        FileDownloader.POOL.execute(() -> {
            try {
                run();
            } finally {
                RUNNING.remove(getTargetFilePath());
            }
        });
        return id;
    }

    public boolean pause() {
        paused = true;
        Call c = call;
        if (c != null) c.cancel();
        return started;
    }

    private void run() {
        File target = new File(getTargetFilePath());
        if (target.exists()) {
            post(() -> listener.completed(this));
            return;
        }
        try {
            download(target);
            post(() -> listener.completed(this));
        } catch (IOException | RuntimeException e) {
            final int s = soFar, t = total;
            post(() -> {
                if (paused) listener.paused(this, s, t);
                else listener.error(this, e);
            });
        }
    }

    private void download(File target) throws IOException {
        call = FileDownloader.CLIENT.newCall(new Request.Builder().url(url).build());
        if (paused) call.cancel();
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            total = (int) response.body().contentLength();
            final String etag = response.header("ETag");
            final int t0 = total;
            CountDownLatch heard = new CountDownLatch(1);
            post(() -> {
                listener.connected(this, etag, false, 0, t0);
                heard.countDown();
            });
            try {
                heard.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            if (paused) throw new IOException("paused");
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            File temp = new File(target.getPath() + ".temp");
            long lastPost = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 100) {
                        lastPost = now;
                        final int s = soFar, t = total;
                        post(() -> listener.progress(this, s, t));
                    }
                }
            }
            if (total < 0) total = soFar;
            final int s = soFar, t = total;
            post(() -> listener.progress(this, s, t));
            if (!temp.renameTo(target)) {
                target.delete();
                if (!temp.renameTo(target)) throw new IOException("cannot move " + temp + " to " + target);
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
