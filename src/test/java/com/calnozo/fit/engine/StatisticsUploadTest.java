/*
 * Checks that the app's daily statistics reach the SDK once per calendar day, counting the SDK's
 * uploaded records from a baseline.
 */
package com.calnozo.fit.engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnozo.fit.db.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private List<String> uploaded() {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK's StatisticsManager, named in full to keep it apart from the app's class of the
        // same name in this package.
        return com.cs.statistic.StatisticsManager.getInstance(context).getUploadedData();
    }

    @Test
    public void dailyStatisticsUploadOncePerDay() {
        // the preferences helper caches its files across tests: start from a day not yet sent
        SharedPrefsHelper.getInstance("sp_statistics").putString("key_daily_upload_day", "");
        int before = uploaded().size();
        StatisticsManager.getInstance().uploadDailyStatistics();
        // The second call on the same day must add no record, since the first stored the day.
        StatisticsManager.getInstance().uploadDailyStatistics();
        List<String> records = uploaded();
        assertEquals(before + 1, records.size());
        assertEquals(true, records.get(before).startsWith("1||s000_daycomplete||"));
    }
}
