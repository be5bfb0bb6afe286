/*
 * Exercises the reminder list, its add dialog, switches, day toggles and edit mode, the guide, and
 * the reminder alarm with its notification, all in Robolectric. Reminders are stored through
 * ContentRepository on the disk thread, and alarms are read from the ShadowAlarmManager, filtered
 * to those whose PendingIntent targets ReminderAlarmReceiver. setUp deletes every stored reminder
 * so counts start from zero. post() adds a reminder by posting ReminderModifiedEvent on EventBus,
 * which the open list screen saves, so tests open that screen first. stored() runs a read on the
 * disk thread while idling the main looper, and await, awaitStored and awaitRows poll with short
 * real sleeps between looper idles.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.alarm.ReminderAlarmReceiver;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.event.ReminderModifiedEvent;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.widget.TimePicker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: the list screen with its add dialog, switches, day toggles and edit mode, the guide,
 * and the alarm with its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderFlowTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1: SUNDAY is 1, so DAY_IDS[0] is the Sunday button and
     * SATURDAY (7) maps to DAY_IDS[6].
     */
    private static final int[] DAY_IDS = {R.id.btn_day_sunday, R.id.btn_day_monday, R.id.btn_day_tuesday,
            R.id.btn_day_wednesday, R.id.btn_day_thursday, R.id.btn_day_friday, R.id.btn_day_saturday};

    private Application app;
    /**
     * Shadow of the application's alarm manager; reminderAlarm and the fire test read the
     * scheduled alarms from it.
     */
    private ShadowAlarmManager alarms;
    private ActivityController<? extends BaseActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // stored() takes a snapshot first, so deleting while looping does not change the list
        // being walked.
        for (Reminder reminder : stored()) {
            ContentRepository.getInstance().deleteReminder(reminder);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void addingAReminderSavesItAndSetsItsNextAlarm() throws Exception {
        ReminderActivity activity = open(ReminderActivity.class);
        // Outside edit mode the bottom button opens the add dialog.
        activity.findViewById(R.id.btn_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(7);
        picker.setMinute(30);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        // Waits until exactly one reminder is stored.
        Reminder saved = awaitStored(1).get(0);
        assertEquals(7, saved.getHour());
        assertEquals(30, saved.getMinute());
        assertTrue(saved.isEnable());
        Calendar next = nextAlarm();
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        assertTrue(next.after(Calendar.getInstance()));
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, one week. Together with the checks around it,
        // the alarm must be later than now, at most a week away and on an enabled day; e.g. run at
        // 08:00, the next 07:30 falls tomorrow.
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
        assertTrue(saved.isDayOfWeekEnable(next.get(Calendar.DAY_OF_WEEK)));
    }

    @Test
    public void dayToggleMovesTheAlarmAndTheSwitchCancelsIt() throws Exception {
        ReminderActivity activity = open(ReminderActivity.class);
        post(reminderAt(7, 30));
        View row = awaitRows(activity, 1).getChildAt(0);
        Calendar first = nextAlarm();

        // Turns off the day the alarm would fire on, so the alarm must move to a later enabled day
        // while keeping minute 30.
        row.findViewById(DAY_IDS[first.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        Calendar moved = nextAlarm();
        assertTrue(moved.after(first));
        assertEquals(30, moved.get(Calendar.MINUTE));
        // Reads the reminder back from storage to see that the toggle was saved, not just shown.
        assertFalse(awaitStored(1).get(0).isDayOfWeekEnable(first.get(Calendar.DAY_OF_WEEK)));

        row.findViewById(R.id.switch_reminder).performClick();
        // Null means no scheduled alarm targets the reminder receiver any more.
        assertNull(reminderAlarm());
    }

    @Test
    public void theAlarmPostsANotificationWhoseTapStartsTheApp() throws Exception {
        open(ReminderActivity.class);
        post(reminderAt(7, 30));
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        // Delivers the alarm's PendingIntent to the receiver.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, notifications.size());
        // Sends the content intent as a tap on the notification would.
        notifications.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing key_entry extra fail as well as a wrong value.
        assertEquals(2, started.getIntExtra("key_entry", 0));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by reference: a new ScheduledAlarm object shows the next alarm was set
                // after the fired one.
                return reminderAlarm() != null && reminderAlarm() != alarm;
            }
        });
    }

    @Test
    public void longPressEntersEditModeAndDeleteRemovesOnlyTheSelected() throws Exception {
        ReminderActivity activity = open(ReminderActivity.class);
        post(reminderAt(7, 30));
        post(reminderAt(8, 0));
        RecyclerView list = awaitRows(activity, 2);
        ReminderAdapter adapter = (ReminderAdapter) list.getAdapter();
        // Long-presses only the row whose time text contains ":30", which is the 7:30 reminder.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString().contains(":30")) {
                list.getChildAt(i).performLongClick();
            }
        }
        assertTrue(adapter.isEditMode());
        // pressed and held by a finger in edit mode: the long press is consumed, so lifting the
        // finger opens no reminder
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the adapter's edit-mode rebind is done before the touch events.
        View row = list.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5) inside the row, with event and down time the same.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the looper past the long-press timeout while the finger is still down, so the
        // long press fires before the lift.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog has been shown in this test so far, so null means the lift opened nothing.
        assertNull(ShadowDialog.getLatestDialog());
        // In edit mode the same bottom button asks to delete, and confirm deletes the selected
        // rows.
        activity.findViewById(R.id.btn_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();

        assertFalse(adapter.isEditMode());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Reminder> left = stored();
                // Only the 8:00 reminder should remain.
                return left.size() == 1 && left.get(0).getHour() == 8;
            }
        });
    }

    @Test
    public void guideSetSavesAnEnabledReminderAtNineteen() throws Exception {
        ReminderGuideActivity activity = open(ReminderGuideActivity.class);
        activity.findViewById(R.id.btn_set).performClick();

        Reminder saved = awaitStored(1).get(0);
        assertEquals(19, saved.getHour());
        assertEquals(0, saved.getMinute());
        assertTrue(saved.isEnable());
        assertEquals(19, nextAlarm().get(Calendar.HOUR_OF_DAY));
        // The guide closes itself after saving.
        assertTrue(activity.isFinishing());
    }

    private <T extends BaseActivity> T open(Class<T> type) {
        // Built without an intent; setup() runs create, start and resume.
        ActivityController<T> opened = Robolectric.buildActivity(type).setup();
        controller = opened;
        return opened.get();
    }

    private static Reminder reminderAt(int hour, int minute) {
        // Keeps today's date and the current seconds and milliseconds, replacing only the hour and
        // minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return new Reminder(calendar);
    }

    /**
     * Posts the reminder as the add dialog does; the open reminder screen saves and schedules it.
     */
    private static void post(Reminder reminder) throws Exception {
        // Counts first so the wait is for one more row than before.
        int before = stored().size();
        EventBus.getDefault().post(new ReminderModifiedEvent(reminder));
        awaitStored(before + 1);
    }

    /**
     * The first reminder alarm, or null (other parts of the app set alarms of their own).
     */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        // Returns the first match in the shadow's list; alarms for other receivers are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // getSavedIntent gives back the intent the PendingIntent was created with.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(ReminderAlarmReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private Calendar nextAlarm() {
        Calendar calendar = Calendar.getInstance();
        // Throws NullPointerException when no reminder alarm is scheduled, which fails the calling
        // test.
        calendar.setTimeInMillis(reminderAlarm().triggerAtTime);
        return calendar;
    }

    private static RecyclerView awaitRows(BaseActivity activity, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is measured with an unspecified spec and laid out at 1080 by 1920, so
                // rows get created as children.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() == count;
            }
        });
        return list;
    }

    private static List<Reminder> awaitStored(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for an exact count, not for at least that many.
                return stored().size() == count;
            }
        });
        // Reads once more after the condition holds, so the caller gets a fresh list.
        return stored();
    }

    private static List<Reminder> stored() throws Exception {
        FutureTask<List<Reminder>> task = new FutureTask<>(new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() {
                return ContentRepository.getInstance().getReminders();
            }
        });
        // Repository reads run on the disk thread.
        ThreadUtils.runOnDiskThread(task);
        // The disk thread may wait for the main looper, so the main looper keeps running meanwhile.
        for (int i = 0; i < 1000 && !task.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Throws TimeoutException if the task is still not done after one more second.
        return task.get(1, TimeUnit.SECONDS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 polls of 10 ms each.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks after the loop, so a condition that never holds fails here with an
        // AssertionError.
        assertTrue(condition.call());
    }
}
