/*
 * Writes to Logcat under a tag that defaults to SportApp. The compile-time DEBUG flag gates debug
 * and info, and isDebug exposes it to other classes.
 */
package com.calnozo.fit.utils;

import android.util.Log;

/**
 * Log helper. Debug and info lines are written only while DEBUG is on; warnings always.
 */
public class LogUtils {
    private static final String TAG = "SportApp";

    /**
     * Off in the app as built, so no debug-only branch runs.
     */
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        // Warnings skip the DEBUG check, so they reach the log in every build.
        Log.w(tag, String.valueOf(msg));
    }
}
