/*
 * Shows short or long toasts through ThreadUtils.runOnMainThread with the application context, so
 * callers on any thread need no activity.
 */
package com.calnozo.fit.utils;

import android.widget.Toast;

import com.calnozo.fit.SportApp;

/**
 * Toasts from any thread, shown on the main thread with the application context.
 */
public class ToastUtils {

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // From the main thread this runs at once; from other threads it is posted and
                // shown later.
                Toast.makeText(SportApp.getContext(), text, duration).show();
            }
        });
    }
}
