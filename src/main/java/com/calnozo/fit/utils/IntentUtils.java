/*
 * Sends a URL to the YouTube app when that app can take it, and otherwise to any app that views
 * the URL.
 */
package com.calnozo.fit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to other apps.
 */
public class IntentUtils {

    /**
     * Opens the video in the YouTube app, or in a browser when the app is missing.
     */
    public static void openYoutube(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.google.android.youtube");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // Clearing the package lets the system pick any ACTION_VIEW handler. If none exists,
            // startActivity throws and the catch below logs it.
            intent.setPackage(null);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.warn("IntentUtils", "no app opens " + url + ": " + e);
        }
    }
}
