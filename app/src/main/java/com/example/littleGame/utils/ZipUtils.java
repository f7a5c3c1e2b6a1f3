/*
 * Copies each zip entry to a file under outPath and creates folders as needed. It counts the
 * entries so that input with none is reported as an error. Closing the ZipInputStream also closes
 * the given input stream.
 */
package com.example.littleGame.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/** Unpacks a zip stream into a folder (a stream that holds no entry is not a zip and fails). */
public class ZipUtils {
    public static void unZipByStream(InputStream inputStream, String outPath) throws IOException {
        int count = 0;
        // One 8 KB buffer is reused for every entry.
        byte[] buf = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                count++;
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can come without a directory entry before it, so its parent folders
                // are created here.
                file.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((n = zis.read(buf)) > 0)
                        os.write(buf, 0, n);
                }
            }
        }
        // A stream that is not a zip yields no entries from ZipInputStream instead of throwing, so
        // this count is what turns that case into an error.
        if (count == 0)
            throw new ZipException("no zip entries");
    }
}
