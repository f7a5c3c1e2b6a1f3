package com.example.littleGame.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.FileInner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Installs the main game bundled in assets/<gameId>/ into files/games/<gameId>/ when its md5 (over
 * all its files, summed off the main thread) differs from the one saved at the last install. The
 * handler hears complete() or onError(message), on the main thread once the md5 is known.
 */
public class GameInstaller {
    public interface InstallHandler {
        void complete();
        void onError(String errorMsg);
    }

    public static void doLogic(final Context context, final String gameId, final InstallHandler handler) {
        // Created here so results can be posted to the main thread whatever thread called doLogic.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    digest(context.getAssets(), gameId, md);
                    // toString(16) drops leading zeros, so the text may be shorter than 32
                    // characters. The saved value comes from this same conversion, so comparisons
                    // stay consistent.
                    final String md5 = new BigInteger(1, md.digest()).toString(16);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            install(context, gameId, md5, handler);
                        }
                    });
                } catch (Exception e) {
                    // A hashing failure is reported from this worker thread, before anything is
                    // posted to the main thread.
                    handler.onError(e.toString());
                }
            }
        }).start();
    }

    // On the main thread: PersistenceData's storage is one instance that the main thread switches between games.
    private static void install(Context context, String gameId, String md5, InstallHandler handler) {
        try {
            if (PersistenceData.getInstance().isNeedUpdateInstall(context, md5)) {
                String dest = context.getFilesDir().getPath() + "/games/" + gameId;
                // The old install is deleted first so files dropped from the bundle do not linger.
                // If the copy fails, the md5 is not saved and the next run installs again.
                FileInner.DeleteFile(dest);
                copy(context.getAssets(), gameId, new File(dest));
                // Saved only after every file is copied.
                PersistenceData.getInstance().saveGameMd5(context, md5);
            }
            handler.complete();
        } catch (Exception e) {
            handler.onError(e.toString());
        }
    }

    private static void digest(AssetManager assets, String path, MessageDigest md) throws IOException {
        String[] children = assets.list(path);
        // A file lists no children, so a non-empty list marks a folder.
        if (children != null && children.length > 0) {
            for (String child : children)
                digest(assets, path + "/" + child, md);
            return;
        }
        // The path is hashed with the bytes, so moving or renaming a file changes the md5 even
        // when its contents do not.
        md.update(path.getBytes());
        try (InputStream is = assets.open(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                md.update(buf, 0, n);
        }
    }

    private static void copy(AssetManager assets, String path, File dest) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            dest.mkdirs();
            for (String child : children)
                copy(assets, path + "/" + child, new File(dest, child));
            return;
        }
        dest.getParentFile().mkdirs(); // some AssetManagers list a folder's files with their subfolder paths
        try (InputStream is = assets.open(path); OutputStream os = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                os.write(buf, 0, n);
        }
    }

    /** The page with the asset injection.js put inline at the start of its head. */
    public static String InjectionJSFileWithStringData(Context context, String html) {
        String script = "<script>" + FileInner.readAssetFile(context, "injection.js") + "</script>";
        // Only the first exact lowercase "<head>" matches. For example, "<html><head><title>"
        // becomes "<html><head><script>…</script><title>".
        int head = html.indexOf("<head>");
        if (head < 0)
            return script + html;
        head += "<head>".length();
        return html.substring(0, head) + script + html.substring(head);
    }
}
