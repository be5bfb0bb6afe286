package com.calnozo.fit.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.engine.receiver.StatisticReceiver;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private List<String> uploaded() {
        Context context = RuntimeEnvironment.getApplication();
        return com.cs.statistic.StatisticsManager.getInstance(context).getUploadedData();
    }

    @Test
    public void builderUploadsItsFields() {
        int before = uploaded().size();
        StatisticsManager2.getInstance().track(StatisticOperateCode.SHOW_EXIT_CONFIRM).setCount("2").send();
        StatisticsManager2.getInstance().event(StatisticOperateCode.CLICK_COURSE).tag("1").label("Abs").value("3")
                .setSource("main").send();
        StatisticsManager.getInstance().newEvent(StatisticOperateCode.CLICK_REMINDER_NOTIFICATION).setMark("m1").upload();

        List<String> records = uploaded();
        assertEquals(before + 3, records.size());
        assertEquals("1||f000_exitconfirm||||||||2||", records.get(before));
        assertEquals("1||c000_course||Abs||main||1||||3", records.get(before + 1));
        assertEquals("1||" + StatisticOperateCode.CLICK_REMINDER_NOTIFICATION.getOperateCode() + "||||||||||m1",
                records.get(before + 2));
    }

    @Test
    public void dailyStatisticsUploadOncePerDay() {
        int before = uploaded().size();
        StatisticsManager2.getInstance().uploadDailyStatistics();
        StatisticsManager2.getInstance().uploadDailyStatistics();
        List<String> records = uploaded();
        assertEquals(before + 1, records.size());
        assertEquals(true, records.get(before).startsWith("1||s000_daycomplete||"));
    }

    @Test
    public void alarmUploadsStatisticsAndArmsTheNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(shadowOf(alarmManager).getNextScheduledAlarm().operation);
        int before = uploaded().size();

        new StatisticReceiver().onReceive(context, new Intent(StatisticsManager.ACTION_UPLOAD));
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        List<String> records = uploaded().subList(before, uploaded().size());
        // basic first, then daily (once a day, so maybe already sent), then settings: no reminders
        assertTrue(records.get(0).startsWith(StatisticsManager2.LOG_ID_BASIC + "||"));
        assertEquals("1||s000_reminder||||||||||0", records.get(records.size() - 1));
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
