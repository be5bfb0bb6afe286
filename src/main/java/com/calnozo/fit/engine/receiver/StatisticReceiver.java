/*
 * Handles the periodic upload broadcast. On the upload action it sends the collected statistics
 * and then schedules the next upload, so each firing arranges the one after it.
 */
package com.calnozo.fit.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.engine.StatisticsManager;

/**
 * Description:定时定点收集广播
 */
public class StatisticReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Putting the constant first keeps a null action from throwing.
        if (StatisticsManager.ACTION_UPLOAD.equals(intent.getAction())) {
            StatisticsManager.getInstance().uploadStatistics();
            StatisticsManager.getInstance().scheduleNextUpload();
        }
    }
}
