/*
 * Streams a zip entry by entry into a folder, reusing one 8 KB buffer for every file.
 */
package com.calnozo.fit.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /**
     * Unpacks zipPath into dir, folders included, replacing files of the same name. Returns false
     * when the zip cannot be read.
     */
    public static boolean unzip(String zipPath, String dir) {
        File root = new File(dir);
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are taken as paths relative to dir, so "a/b.txt" becomes
                // dir/a/b.txt.
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates the parent folders for archives that list files without listing
                    // their folders.
                    file.getParentFile().mkdirs();
                    // Opening the output truncates an existing file. Any IOException stops the
                    // loop and returns false, and the files written so far stay on disk.
                    copy(in, new FileOutputStream(file), buffer);
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.warn("ZipUtils", "unzip " + zipPath + " failed: " + e);
            return false;
        }
    }

    /**
     * Closes only the output, because the input is the zip stream and must stay open for the next
     * entry.
     */
    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        try {
            int n;
            // read returns -1 at the end of the current entry, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
