/*
 * Formats an hour and minute as text, choosing 24-hour or 12-hour style from the device setting.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Clock times in the device's 12 or 24 hour style.
 */
public class TimeFormatter {

    public static String format(Context context, int hour, int minute) {
        if (DateFormat.is24HourFormat(context)) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        }
        // Hour 0 with minute 5 gives "12:05 AM", and hour 13 with minute 30 gives "1:30 PM"; hours
        // 0 and 12 both show as 12.
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.getDefault(), "%d:%02d %s", hour12, minute, hour < 12 ? "AM" : "PM");
    }
}
