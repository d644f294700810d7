/*
 * Packs a list of files into one ZIP archive at the given path.
 */
package com.cv.media.lib.common_utils.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Creates parent directories first and overwrites an existing archive. Each file becomes a
     * top-level entry under its bare name, so two files with the same name make ZipOutputStream
     * throw a ZipException.
     */
    public static File mutileFilesToGzip(String zipFilePath, List<File> files) throws IOException {
        File zipFile = new File(zipFilePath);
        File parent = zipFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    FileUtils.pipe(in, out);
                }
                // Closing each entry before the next one writes that entry's sizes and checksum.
                out.closeEntry();
            }
        }
        return zipFile;
    }
}
