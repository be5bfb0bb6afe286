package com.calnozo.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SportAppStartTest {

    @Test
    public void startSetsInstanceAndArmsStatisticsUpload() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SportApp);
        assertSame(app, SportApp.getInstance());
        assertEquals("Butt Workout", AppConstants.appName);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(StatisticsManager.ACTION_UPLOAD, shadowOf(alarm.operation).getSavedIntent().getAction());
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > StatisticsManager.UPLOAD_INTERVAL - 60000 && delay <= StatisticsManager.UPLOAD_INTERVAL);
    }
}
