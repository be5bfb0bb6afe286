package com.calnozo.fit.engine;

import android.content.Context;
import android.os.Build;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds statistics events and uploads them through the statistics SDK. An event carries its
 * operate code and five fields: name, entrance, tab, position and remark; each setter alias
 * writes one of them.
 */
public class StatisticsManager2 {
    /**
     * Log ids of the SDK records: operation events, basic app/device info.
     */
    public static final int LOG_ID_OPERATION = 1;
    public static final int LOG_ID_BASIC = 2;

    private static final String SP_STATISTICS = "sp_statistics";
    private static final String KEY_DAILY_DAY = "key_daily_upload_day";

    private static StatisticsManager2 instance;

    /**
     * Starts the SDK, which creates the user id on first use.
     */
    public static synchronized void init(Context context) {
        com.cs.statistic.StatisticsManager.getInstance(context);
        if (instance == null) {
            instance = new StatisticsManager2();
        }
    }

    public static StatisticsManager2 getInstance() {
        init(SportApp.getContext());
        return instance;
    }

    public Event operate(StatisticOperateCode code) {
        return new Event(code);
    }

    public Event setOperateCode(StatisticOperateCode code) {
        return operate(code);
    }

    public Event track(StatisticOperateCode code) {
        return operate(code);
    }

    public Event event(StatisticOperateCode code) {
        return operate(code);
    }

    public Event operateCode(StatisticOperateCode code) {
        return operate(code);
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
     * Training days so far; sent at most once a calendar day.
     */
    public void uploadDailyStatistics() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(SP_STATISTICS);
        if (!today.equals(prefs.getString(KEY_DAILY_DAY))) {
            operate(StatisticOperateCode.DAY_COMPLETE).remark(String.valueOf(TrainingEngineSetup.getTotalDays())).upload();
            prefs.putString(KEY_DAILY_DAY, today);
        }
    }

    /**
     * The number of enabled reminders. Reads the database, so it runs off the main thread.
     */
    public void uploadSettingStatistics() {
        int enabled = 0;
        for (Reminder reminder : ContentRepository.getInstance().getReminders()) {
            if (reminder.isEnable()) {
                enabled++;
            }
        }
        operate(StatisticOperateCode.REMINDER).remark(String.valueOf(enabled)).upload();
    }

    private void upload(int logId, Object... fields) {
        StringBuilder data = new StringBuilder();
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

        public Event withName(String name) {
            return setName(name);
        }

        public Event name(String name) {
            return setName(name);
        }

        public Event label(String label) {
            return setName(label);
        }

        public Event setActionName(String actionName) {
            return setName(actionName);
        }

        public Event setEntrance(String entrance) {
            this.entrance = entrance;
            return this;
        }

        public Event withEntrance(String entrance) {
            return setEntrance(entrance);
        }

        public Event setSource(String source) {
            return setEntrance(source);
        }

        public Event setTag(String tab) {
            this.tab = tab;
            return this;
        }

        public Event tag(String tab) {
            return setTag(tab);
        }

        public Event type(String type) {
            return setTag(type);
        }

        public Event setPosition(String position) {
            this.position = position;
            return this;
        }

        public Event withPosition(String position) {
            return setPosition(position);
        }

        public Event setActionIndex(String actionIndex) {
            return setPosition(actionIndex);
        }

        public Event setCount(String count) {
            return setPosition(count);
        }

        public Event setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Event withRemark(String remark) {
            return setRemark(remark);
        }

        public Event remark(String remark) {
            return setRemark(remark);
        }

        public Event setMark(String mark) {
            return setRemark(mark);
        }

        public Event setValue(String value) {
            return setRemark(value);
        }

        public Event withValue(String value) {
            return setRemark(value);
        }

        public Event value(String value) {
            return setRemark(value);
        }

        public Event setExtra(String extra) {
            return setRemark(extra);
        }

        public void upload() {
            StatisticsManager2.this.upload(LOG_ID_OPERATION, code.getOperateCode(), name, entrance, tab, position, remark);
        }

        public void send() {
            upload();
        }
    }
}
