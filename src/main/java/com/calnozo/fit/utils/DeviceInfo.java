/*
 * Joins manufacturer, model, Android release, API level and default locale into one line of the
 * form "<maker> <model>, Android <release> (API <level>), en_US".
 */
package com.calnozo.fit.utils;

import android.os.Build;

import java.util.Locale;

/**
 * A one-line description of the device for feedback.
 */
public class DeviceInfo {

    public static String getSummary() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), " + Locale.getDefault();
    }
}
