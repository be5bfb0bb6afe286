/*
 * All paths hang off getDefaultPath, which is files/resource in the app's internal storage, and
 * the markers sit in its packages folder. createResourceFile writes a marker, and isResourceReady
 * reads it back for an exact comparison.
 */
package com.calnozo.fit.utils;

import com.calnozo.fit.SportApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where resource packages live. Packages unzip into one root; an action's video is
 * video/&lt;actionId&gt;.mp4 under it. After a package is unpacked, a marker file named by the item
 * id holds the package URL, which tells which version is on disk.
 */
public class PathUtils {

    public static String getDefaultPath() {
        return new File(SportApp.getContext().getFilesDir(), "resource").getAbsolutePath();
    }

    public static String getActionVideoPath(String actionId) {
        return getDefaultPath() + "/video/" + actionId + ".mp4";
    }

    private static File getMarker(String id) {
        return new File(getDefaultPath(), "packages/" + id);
    }

    public static boolean isAnyVersionResourceExist(String id) {
        return getMarker(id).exists();
    }

    /**
     * True when the package unpacked for this id came from this URL.
     */
    public static boolean isResourceReady(String id, String url) {
        File marker = getMarker(id);
        if (url == null || !marker.exists()) {
            return false;
        }
        // The whole marker is read; the loop repeats because read may return fewer bytes than
        // asked.
        byte[] buffer = new byte[(int) marker.length()];
        try (FileInputStream in = new FileInputStream(marker)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                // A stream that ends early leaves read short, and only the bytes actually read are
                // compared.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // The comparison is exact and case-sensitive, so a marker holding any other URL, even
            // one differing only by a trailing slash, means not ready.
            return url.equals(new String(buffer, 0, read, "UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    public static void createResourceFile(String id, String url) {
        File marker = getMarker(id);
        // The packages folder may not exist yet. Without it, opening the stream fails and the
        // error is only logged.
        marker.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(marker)) {
            // A null url is written as the four letters null.
            out.write(String.valueOf(url).getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.warn("PathUtils", "cannot mark " + id + ": " + e);
        }
    }
}
