/*
 * Gathers app, usage and setting figures and sends each record to the statistics SDK as one
 * "||"-joined string. Operation events are built fluently through Event and sent under
 * LOG_ID_OPERATION; device and version data go under LOG_ID_BASIC. uploadStatistics runs the three
 * batch reports one after another on the disk thread. scheduleNextUpload arms a one-shot alarm, so
 * the periodic cycle only continues if each delivery arms the next one. The daily report records
 * the last day it was sent in its own preferences file, which limits it to one upload per day.
 */
package com.calnozo.fit.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.receiver.StatisticReceiver;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.NetworkUtils;
import com.calnozo.fit.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds statistics events and uploads them through the statistics SDK, and runs the periodic
 * upload: every 8 hours StatisticReceiver uploads and arms the next alarm. An event carries its
 * operate code and five fields: name, entrance, tab, position and remark.
 */
public class StatisticsManager {
    public static final String ACTION_UPLOAD = "absworkout.butt.homeworkout.fitness.loseweight.upload.statistics.8.hour";
    /**
     * 8 h × 60 min × 60 s × 1000 ms = 28,800,000 ms, computed as a long.
     */
    public static final long UPLOAD_INTERVAL = 8 * 60 * 60 * 1000L;

    /**
     * Log ids of the SDK records: operation events, basic app/device info.
     */
    public static final int LOG_ID_OPERATION = 1;
    public static final int LOG_ID_BASIC = 2;

    private static final String SP_STATISTICS = "sp_statistics";
    /**
     * Holds the yyyyMMdd string of the last day the daily report was sent.
     */
    private static final String KEY_DAILY_DAY = "key_daily_upload_day";

    /**
     * Created eagerly when the class loads; unlike init, it needs no Context.
     */
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK, which creates the user id on first use.
     */
    public static void init(Context context) {
        // Only the side effect of obtaining the SDK instance is needed; the returned object is
        // discarded.
        com.cs.statistic.StatisticsManager.getInstance(context);
    }

    public Event operate(StatisticOperateCode code) {
        return new Event(code);
    }

    /**
     * Uploads the basic, daily and setting statistics on the disk thread (they read the database).
     */
    public void uploadStatistics() {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                uploadBasicStatistics();
                uploadDailyStatistics();
                uploadSettingStatistics();
            }
        });
    }

    /**
     * Arms (or replaces) the alarm that broadcasts ACTION_UPLOAD to StatisticReceiver in 8 hours.
     */
    public void scheduleNextUpload() {
        Context context = SportApp.getContext();
        Intent intent = new Intent(context, StatisticReceiver.class).setAction(ACTION_UPLOAD);
        // Request code 0 with the same explicit intent identifies one PendingIntent, and
        // FLAG_UPDATE_CURRENT reuses it. Calling again therefore replaces the pending alarm rather
        // than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. set is a one-shot alarm whose
        // delivery newer Android versions may defer.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + UPLOAD_INTERVAL, pendingIntent);
    }

    /**
     * App and device information; sent on every start and with each periodic upload.
     */
    public void uploadBasicStatistics() {
        Context context = SportApp.getContext();
        upload(LOG_ID_BASIC, AppUtils.getVersionCode(context), AppUtils.getVersionName(),
                NetworkUtils.getChannel(context), NetworkUtils.getCid(context), AppUtils.getCountry(context),
                Build.VERSION.SDK_INT, NetworkUtils.getNetworkType(context));
    }

    /**
     * Days trained this week; sent at most once a calendar day.
     */
    public void uploadDailyStatistics() {
        // Locale.US keeps the digits ASCII so the stored string still compares equal after a
        // locale change; the day is the device's local calendar day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(SP_STATISTICS);
        // Uploads whenever the stored day differs from today. The day is saved only after the
        // upload call returns, so if the upload throws, the next run tries again.
        if (!today.equals(prefs.getString(KEY_DAILY_DAY))) {
            operate(StatisticOperateCode.DAY_COMPLETE).setRemark(String.valueOf(TrainingEngineSetup.getWeekDays())).upload();
            prefs.putString(KEY_DAILY_DAY, today);
        }
    }

    /**
     * The number of enabled reminders. Reads the database, so it runs off the main thread.
     */
    public void uploadSettingStatistics() {
        int enabled = 0;
        // Counts only enabled reminders: three rows with two enabled send the remark "2".
        for (Reminder reminder : ContentRepository.getInstance().getReminders()) {
            if (reminder.isEnable()) {
                enabled++;
            }
        }
        operate(StatisticOperateCode.REMINDER).setRemark(String.valueOf(enabled)).upload();
    }

    private void upload(int logId, Object... fields) {
        StringBuilder data = new StringBuilder();
        // Fields are joined with "||" and a null field becomes empty, so positions stay fixed.
        // Code C with only remark "2" set becomes "C||||||||||2".
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                data.append("||");
            }
            data.append(fields[i] == null ? "" : fields[i]);
        }
        com.cs.statistic.StatisticsManager.getInstance(SportApp.getContext()).uploadStaticData(logId, data.toString());
    }

    /**
     * One event. Uploaded as code||name||entrance||tab||position||remark.
     */
    public class Event {
        /**
         * Fixed at creation. The other fields stay null unless set, and they are uploaded as empty
         * strings.
         */
        private final StatisticOperateCode code;
        private String name;
        private String entrance;
        private String tab;
        private String position;
        private String remark;

        Event(StatisticOperateCode code) {
            this.code = code;
        }

        public Event setName(String name) {
            this.name = name;
            return this;
        }

        public Event setEntrance(String entrance) {
            this.entrance = entrance;
            return this;
        }

        /**
         * Stores into tab, the fourth field of the uploaded record.
         */
        public Event setTag(String tab) {
            this.tab = tab;
            return this;
        }

        public Event setPosition(String position) {
            this.position = position;
            return this;
        }

        public Event setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public void upload() {
            // May be called more than once; each call sends another record with the fields'
            // current values.
            StatisticsManager.this.upload(LOG_ID_OPERATION, code.getOperateCode(), name, entrance, tab, position, remark);
        }
    }
}
