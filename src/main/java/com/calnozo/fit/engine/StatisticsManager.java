package com.calnozo.fit.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.receiver.StatisticReceiver;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.ThreadUtils;

/**
 * The periodic statistics upload: every 8 hours StatisticReceiver uploads and arms the next alarm.
 * Events go through StatisticsManager2.
 */
public class StatisticsManager {
    public static final String ACTION_UPLOAD = "absworkout.butt.homeworkout.fitness.loseweight.upload.statistics.8.hour";
    public static final long UPLOAD_INTERVAL = 8 * 60 * 60 * 1000L;

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public StatisticsManager2.Event newEvent(StatisticOperateCode code) {
        return StatisticsManager2.getInstance().operate(code);
    }

    /**
     * Uploads the basic, daily and setting statistics on the disk thread (they read the database).
     */
    public void uploadStatistics() {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                StatisticsManager2.getInstance().uploadBasicStatistics();
                StatisticsManager2.getInstance().uploadDailyStatistics();
                StatisticsManager2.getInstance().uploadSettingStatistics();
            }
        });
    }

    /**
     * Arms (or replaces) the alarm that broadcasts ACTION_UPLOAD to StatisticReceiver in 8 hours.
     */
    public void scheduleNextUpload() {
        Context context = SportApp.getContext();
        Intent intent = new Intent(context, StatisticReceiver.class).setAction(ACTION_UPLOAD);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + UPLOAD_INTERVAL, pendingIntent);
    }
}
