// Stand-in for the native package reader com.yypack.packload. A package is a plain zip archive:
// pInit opens one (an absolute path is a file, anything else an asset name) and returns a handle > 0,
// or 0 when it cannot be opened; pReaddata gives an entry's bytes (empty when absent).
package com.yypack;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class packload {
    private static final AtomicLong NEXT = new AtomicLong();
    /** An open package: a ZipFile read on demand, or an asset's entries read into memory. */
    private static final Map<Long, Object> OPEN = new ConcurrentHashMap<>();

    public static long pInit(AssetManager assets, String path) {
        Object pack;
        try {
            if (path.startsWith("/")) {
                pack = new ZipFile(path);
            } else {
                Map<String, byte[]> entries = new HashMap<>();
                try (ZipInputStream zin = new ZipInputStream(assets.open(path))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        if (!e.isDirectory()) entries.put(e.getName(), readAll(zin));
                    }
                }
                pack = entries;
            }
        } catch (IOException e) {
            return 0;
        }
        long fd = NEXT.incrementAndGet();
        OPEN.put(fd, pack);
        return fd;
    }

    public static boolean pExist(long fd, String name) {
        Object pack = OPEN.get(fd);
        if (pack instanceof ZipFile) {
            ZipEntry e = ((ZipFile) pack).getEntry(name);
            return e != null && !e.isDirectory();
        }
        return pack != null && ((Map<?, ?>) pack).containsKey(name);
    }

    public static byte[] pReaddata(long fd, String name) {
        Object pack = OPEN.get(fd);
        if (pack instanceof ZipFile) {
            ZipFile zip = (ZipFile) pack;
            ZipEntry e = zip.getEntry(name);
            if (e != null && !e.isDirectory()) {
                try (InputStream in = zip.getInputStream(e)) {
                    return readAll(in);
                } catch (IOException ignored) {
                }
            }
        } else if (pack != null) {
            byte[] data = ((Map<String, byte[]>) pack).get(name);
            if (data != null) return data;
        }
        return new byte[0];
    }

    public static void pClose(long fd) {
        Object pack = OPEN.remove(fd);
        if (pack instanceof ZipFile) {
            try {
                ((ZipFile) pack).close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
