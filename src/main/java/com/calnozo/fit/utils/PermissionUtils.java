/*
 * Collects the runtime permissions not yet granted, which is only notification posting on Android
 * 13 and later. It then either reports whether any are missing or asks the user for them under
 * REQUEST_CODE.
 */
package com.calnozo.fit.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app asks for: posting notifications (reminders) on Android 13 and
 * later.
 */
public class PermissionUtils {
    /**
     * Compare this with requestCode in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    public static final int REQUEST_CODE = 1001;

    private static List<String> getMissingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        // Before Android 13 the list stays empty, so hasPermissions returns true and
        // requestPermissions does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return missing;
    }

    public static boolean hasPermissions(Context context) {
        return getMissingPermissions(context).isEmpty();
    }

    /**
     * Asks for the missing ones; the answer comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity) {
        List<String> missing = getMissingPermissions(activity);
        // Nothing is asked when everything is granted, so no result callback arrives in that case.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
