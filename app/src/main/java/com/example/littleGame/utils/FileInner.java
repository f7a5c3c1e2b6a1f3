package com.example.littleGame.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** File helpers on the app's disk and on its assets ("<id>/x" or "/android_asset/<id>/x"). */
public class FileInner {
    /** A downloaded temp file older than this is fetched again. */
    static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles() is null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFile(child);
        }
        // Children go first because File.delete() fails on a non-empty folder; a failed delete is
        // ignored.
        file.delete();
    }

    public static boolean Exists(String path) {
        return new File(path).exists();
    }

    public static void MakeDir(String path) {
        new File(path).mkdirs();
    }

    /** The file's text, or "" when it can't be read. */
    public static String ReadFile(String path, String charset) {
        try (InputStream is = new FileInputStream(path)) {
            return new String(readAll(is), charset);
        } catch (IOException e) {
            // A missing file, a read error and an unknown charset all give "", the same as an
            // empty file.
            return "";
        }
    }

    /** A stream on the file, or null when it is missing. */
    public static InputStream ReadFileStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    static String assetPath(String path) {
        if (path.startsWith("/android_asset/"))
            return path.substring("/android_asset/".length());
        return path;
    }

    /** An asset's text (UTF-8), or "" when it is missing. */
    public static String readAssetFile(Context context, String path) {
        try (InputStream is = context.getAssets().open(assetPath(path))) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean ExitsAsset(Context context, String path) {
        // Opening is the test; the stream is closed at once.
        try (InputStream is = context.getAssets().open(assetPath(path))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the file exists and is older than a day. */
    public static boolean isFileTimeExpired(String path) {
        File file = new File(path);
        // A missing file is never expired. EXPIRE_MILLIS is 24*60*60*1000 = 86,400,000 ms.
        return file.exists() && System.currentTimeMillis() - file.lastModified() > EXPIRE_MILLIS;
    }

    /** Bytes taken by a file or a folder tree. */
    public static long getFileDirSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // A plain file, or a folder that can't be listed, counts as its own length.
        if (children == null)
            return file.length();
        long total = 0;
        for (File child : children)
            total += size(child);
        return total;
    }

    /** "js" for "a/b.js"; "" when the name has no suffix. */
    public static String getFileSuffix(String path) {
        String name = new File(path).getName();
        // Only the last segment is searched, so a dot in a folder name is ignored; "a.tar.gz"
        // gives "gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // With a non-empty buffer read() gives at least one byte or -1, so the loop ends only at
        // end of stream.
        while ((n = is.read(buf)) > 0)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
