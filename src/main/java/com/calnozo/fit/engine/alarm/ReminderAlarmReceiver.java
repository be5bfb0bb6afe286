/*
 * Handles a reminder alarm broadcast in two steps. It posts the workout notification at once on
 * the receiving thread. It then reads the reminder on the disk thread and, if it still exists and
 * is enabled, asks ReminderAlarmScheduler for the following alarm. Since each alarm fires once,
 * this re-scheduling is what keeps a reminder repeating. The reminder id from the intent serves as
 * notification id, pending intent request code and statistics remark.
 */
package com.calnozo.fit.engine.alarm;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.receiver.NotificationReceiver;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.ThreadUtils;

/**
 * Fired by a reminder's alarm: posts the workout notification, whose tap broadcasts
 * NotificationReceiver's click action with type "reminder", then sets the reminder's next alarm.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is kept because the disk-thread work can outlive this onReceive
        // call.
        final Context appContext = context.getApplicationContext();
        // Defaults to 0 when the extra is absent.
        final int id = intent.getIntExtra(ReminderAlarmScheduler.EXTRA_REMINDER_ID, 0);
        showNotification(appContext, id);
        // The next alarm comes from the stored reminder, read off the main thread.
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                Reminder reminder = ContentRepository.getInstance().getReminder(id);
                // A reminder deleted or disabled since its alarm was set gets no further alarm, so
                // the chain ends here.
                if (reminder != null && reminder.isEnable()) {
                    ReminderAlarmScheduler.schedule(appContext, reminder);
                }
            }
        });
    }

    private void showNotification(Context context, int id) {
        String mark = String.valueOf(id);
        Intent clickIntent = new Intent(context, NotificationReceiver.class);
        clickIntent.setAction("absworkout.butt.homeworkout.fitness.loseweight.action.notification.click");
        clickIntent.putExtra("type", "reminder");
        clickIntent.putExtra("statistics_mark", mark);
        // Using the reminder id as request code keeps one pending intent per reminder;
        // FLAG_UPDATE_CURRENT refreshes its extras when the same reminder fires again.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on; creating the channel again with the same
        // id does not add a second one, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_notification_content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Posting under the reminder id replaces that reminder's earlier notification instead of
        // stacking another.
        notificationManager.notify(id, builder.build());
        // Counts the shown notification in statistics, with the reminder id as the remark.
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_REMINDER_NOTIFICATION).setRemark(mark).upload();
    }
}
