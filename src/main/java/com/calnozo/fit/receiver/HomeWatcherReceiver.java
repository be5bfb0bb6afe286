/*
 * Turns the close-dialogs broadcast into integer events for a single listener.
 */
package com.calnozo.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens to CLOSE_SYSTEM_DIALOGS and reports the home key as 1 and the recent apps key as 2.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private HomeWatcherListener listener;

    public void setListener(HomeWatcherListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // With no listener or no reason extra, the broadcast is dropped; any reason other than the
        // two keys is ignored as well.
        if (listener == null || reason == null) {
            return;
        }
        if ("homekey".equals(reason)) {
            listener.onHomeKeyEvent(1);
        } else if ("recentapps".equals(reason)) {
            listener.onHomeKeyEvent(2);
        }
    }

    /**
     * Implementations only ever receive 1 or 2.
     */
    public interface HomeWatcherListener {
        void onHomeKeyEvent(int event);
    }
}
