/*
 * Holds static helpers for ad logging. getTag(4100) yields "[ad 4100] ", whose trailing space
 * separates it from the message it prefixes.
 */
package com.calnozo.fit.entity;

/**
 * Ad log helpers: the ad type names of the debug chooser (index = saved type, 0 = all types) and
 * the log tag of a request code.
 */
public class AdLogUtil {

    public static String[] adTypeNames = {"All", "Facebook", "AdMob", "MoPub"};

    public static String getTag(int requestCode) {
        return "[ad " + requestCode + "] ";
    }
}
