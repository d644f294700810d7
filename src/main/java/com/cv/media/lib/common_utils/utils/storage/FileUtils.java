/*
 * Stream helpers for files: writing a string as UTF-8, copying a file, and the shared pipe loop
 * that ZipUtils also uses.
 */
package com.cv.media.lib.common_utils.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Creates or truncates the file, so any earlier content is replaced.
     */
    public static void stringToFile(File file, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * dst is overwritten; both streams are closed even when the copy fails.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            pipe(in, out);
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both streams are left open, so closing them is
     * up to the caller.
     */
    static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
