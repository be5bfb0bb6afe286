package com.calnozo.fit.engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // the preferences helper caches its files across tests: start from a day not yet sent
        SharedPrefsHelper.getInstance("sp_statistics").putString2("key_daily_upload_day", "");
        int before = uploaded().size();
        StatisticsManager2.getInstance().uploadDailyStatistics();
        StatisticsManager2.getInstance().uploadDailyStatistics();
        List<String> records = uploaded();
        assertEquals(before + 1, records.size());
        assertEquals(true, records.get(before).startsWith("1||s000_daycomplete||"));
    }
}
