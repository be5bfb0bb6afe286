/*
 * Subclasses the platform picker only to switch it to 24-hour display as it is inflated.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's 24-hour time picker: the platform picker with setHour/setMinute/getHour/getMinute.
 */
public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }
}
