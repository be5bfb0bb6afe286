/*
 * Tracks training time and calories at two levels: static in-memory session counters and running
 * totals in the sp_training_statistics preferences. A session calls init, then start, feeds
 * updateSpendTime with each timer's elapsed ms, and adds action time and calories. Stored values
 * change only through saveSpendSeconds, addActionTime and saveCalorie, and the writers of week
 * values call prepare first. Training days of the week are stored as a bitmask indexed by
 * Calendar.DAY_OF_WEEK.
 */
package com.calnozo.fit.engine.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;

import java.util.Calendar;

/**
 * Training statistics store. The session values (spend time, action time, calories) live in memory
 * from init() until the next session; the totals and this week's time, days and kcal are kept in
 * SharedPreferences for the main list banner.
 */
public class TrainingEngineSetup {
    private static final String SP_NAME = "sp_training_statistics";
    private static final String KEY_TOTAL_DURATION = "key_total_duration";
    private static final String KEY_TOTAL_CALORIE = "key_total_calorie";
    private static final String KEY_TRAINING_TIME = "key_training_time";
    private static final String KEY_WEEK_START = "key_week_start";
    private static final String KEY_WEEK_DURATION = "key_week_duration";
    private static final String KEY_WEEK_CALORIE = "key_week_calorie";
    private static final String KEY_WEEK_DAYS = "key_week_days";

    /* session */
    private static long spendBase;
    /**
     * Elapsed ms last reported by the current timer; spendBase holds the sum of the session's
     * earlier timers.
     */
    private static long lastElapsed;
    /**
     * Session-only action ms; init resets it, while the stored totals carry on.
     */
    private static long sessionDuration;
    private static float sessionCalorie;

    /**
     * Clears the session values; the stored totals stay.
     */
    public static void init() {
        spendBase = 0;
        lastElapsed = 0;
        sessionDuration = 0;
        sessionCalorie = 0;
    }

    /**
     * Starts a new week's values when the stored week is over. Called before the getters are read.
     */
    public static void prepare() {
        long weekStart = getWeekStart();
        SharedPreferences sp = getSp();
        // Example: the stored week began on the previous week's first day, so the start differs.
        // Week duration, kcal and days then restart at 0, while the all-time totals stay.
        if (sp.getLong(KEY_WEEK_START, 0) != weekStart) {
            sp.edit().putLong(KEY_WEEK_START, weekStart).putLong(KEY_WEEK_DURATION, 0)
                    .putFloat(KEY_WEEK_CALORIE, 0).putInt(KEY_WEEK_DAYS, 0).apply();
        }
    }

    public static void start() {
        lastElapsed = 0;
    }

    /**
     * Takes the running timer's elapsed ms. A smaller value than the last one means a new timer, so
     * the old timer's time is kept in the session total.
     */
    public static void updateSpendTime(long elapsedMs) {
        // Example: readings of 30000 and then 12000 mean the timer restarted, so 30000 moves into
        // spendBase and getSpendTime returns 42000.
        if (elapsedMs < lastElapsed) {
            spendBase += lastElapsed;
        }
        lastElapsed = elapsedMs;
    }

    public static long getSpendTime() {
        return spendBase + lastElapsed;
    }

    /**
     * Adds the session's spent seconds to the stored training time.
     */
    public static void saveSpendSeconds(long seconds) {
        if (seconds > 0) {
            // The read and the write go through the same SharedPreferences instance, and apply
            // updates its in-memory values at once, so back-to-back calls accumulate.
            getSp().edit().putLong(KEY_TRAINING_TIME, getTrainingTime() + seconds).apply();
        }
    }

    public static long getTrainingTime() {
        return getSp().getLong(KEY_TRAINING_TIME, 0);
    }

    /**
     * Adds an action's trained ms to the session and to the stored totals; today counts as a
     * training day of this week.
     */
    public static void addActionTime(long ms) {
        if (ms <= 0) {
            return;
        }
        sessionDuration += ms;
        // Rolls the week over before adding, so this action never lands in a finished week's
        // values.
        prepare();
        SharedPreferences sp = getSp();
        // Bit n marks Calendar.DAY_OF_WEEK n, from Sunday 1 to Saturday 7; OR-ing makes repeated
        // actions on one day count once. Example: Monday (2) and Wednesday (4) give 0b10100 = 20,
        // and getWeekDays counts 2 bits.
        int days = sp.getInt(KEY_WEEK_DAYS, 0) | (1 << Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        sp.edit().putLong(KEY_TOTAL_DURATION, sp.getLong(KEY_TOTAL_DURATION, 0) + ms)
                .putLong(KEY_WEEK_DURATION, sp.getLong(KEY_WEEK_DURATION, 0) + ms)
                .putInt(KEY_WEEK_DAYS, days).apply();
    }

    /**
     * @return the session's trained ms
     */
    public static long getTotalDuration() {
        return sessionDuration;
    }

    public static void addCalorie(float calorie) {
        sessionCalorie += calorie;
    }

    /**
     * Adds kcal to the stored total and this week's kcal.
     */
    public static void saveCalorie(float calorie) {
        if (calorie <= 0) {
            return;
        }
        prepare();
        SharedPreferences sp = getSp();
        sp.edit().putFloat(KEY_TOTAL_CALORIE, sp.getFloat(KEY_TOTAL_CALORIE, 0) + calorie)
                .putFloat(KEY_WEEK_CALORIE, sp.getFloat(KEY_WEEK_CALORIE, 0) + calorie).apply();
    }

    /**
     * @return the session's kcal
     */
    public static float getTotalCalories() {
        return sessionCalorie;
    }

    /**
     * @return the stored total training time in seconds, as the main list banner formats it
     */
    public static float getTotalSeconds() {
        // Stored ms divided by 1000, e.g. 90500 ms gives 90.5.
        return getSp().getLong(KEY_TOTAL_DURATION, 0) / 1000f;
    }

    /**
     * @return the number of days trained this week
     */
    public static int getWeekDays() {
        return Integer.bitCount(getSp().getInt(KEY_WEEK_DAYS, 0));
    }

    /**
     * @return this week's training time in seconds
     */
    public static float getWeekSeconds() {
        return getSp().getLong(KEY_WEEK_DURATION, 0) / 1000f;
    }

    public static float getWeekCalories() {
        return getSp().getFloat(KEY_WEEK_CALORIE, 0);
    }

    private static long getWeekStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Setting DAY_OF_WEEK to the default locale's first weekday moves the midnight back to the
        // start of the current week, so every day of one week yields the same value.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTimeInMillis();
    }

    private static SharedPreferences getSp() {
        return SportApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
