/*
 * Reads the Android id, the OS release and the app's version name as plain strings, with ""
 * standing for a missing id or version.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identifiers and versions.
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Turning null into "" lets callers concatenate or compare the id without a null check.
        return id == null ? "" : id;
    }

    /**
     * Apps can no longer read hardware ids, so the device is identified by its Android id.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any package-manager failure yields "" rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
