/*
 * Sets and cancels the exact wake-up alarm of each reminder. schedule asks getNextTime for the
 * next trigger and either sets the alarm or, when no weekday is enabled, cancels it. The alarm
 * targets ReminderAlarmReceiver with the reminder id, and the receiver calls schedule again after
 * firing. cancel reaches the same alarm because createAlarmIntent builds an equal pending intent
 * from the reminder id.
 */
package com.calnozo.fit.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.entity.model.Reminder;

import java.util.Calendar;

/**
 * One AlarmManager alarm per reminder (request code = reminder id), set for the reminder's time on
 * its next enabled weekday. ReminderAlarmReceiver handles the alarm and sets the next one.
 */
public class ReminderAlarmScheduler {

    static final String EXTRA_REMINDER_ID = "reminder_id";

    /**
     * A reminder with no enabled weekday has no next time, so its alarm is cancelled instead.
     */
    public static void schedule(Context context, Reminder reminder) {
        long triggerTime = getNextTime(reminder, Calendar.getInstance());
        if (triggerTime < 0) {
            cancel(context, reminder);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, createAlarmIntent(context, reminder));
    }

    public static void cancel(Context context, Reminder reminder) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancellation matches by the pending intent's target component and request code, which
        // createAlarmIntent rebuilds the same way from the reminder id.
        alarmManager.cancel(createAlarmIntent(context, reminder));
    }

    /**
     * The first moment after now at the reminder's hour and minute that falls on an enabled
     * weekday (today included, up to the same weekday next week), or -1 when no day is enabled.
     */
    static long getNextTime(Reminder reminder, Calendar now) {
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, reminder.getHour());
        next.set(Calendar.MINUTE, reminder.getMinute());
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Eight tries cover today plus seven days. Example: now is Monday 09:00 and the reminder
        // is 08:00 on Mondays only. Tries 0 to 6 fail, since today's time is past and the other
        // days are off, and try 7 returns next Monday 08:00.
        for (int i = 0; i < 8; i++) {
            // after is strict, so a reminder time equal to now is skipped in favour of a later
            // day.
            if (next.after(now) && reminder.isDayOfWeekEnable(next.get(Calendar.DAY_OF_WEEK))) {
                return next.getTimeInMillis();
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }

    private static PendingIntent createAlarmIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ReminderAlarmReceiver.class);
        intent.putExtra(EXTRA_REMINDER_ID, reminder.getId());
        return PendingIntent.getBroadcast(context, reminder.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
