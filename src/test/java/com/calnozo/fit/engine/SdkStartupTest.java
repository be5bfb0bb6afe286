/*
 * Robolectric tests of app startup: the one-time SDK initializer, install-time bookkeeping on an
 * upgrade, the services started with the application, the statistics receiver's upload and re-arm,
 * and how remote config and A/B answers reach manager instances through the repository's cache.
 * Much of the work under test finishes on other threads, so the tests poll with waitFor, which
 * also drains the main looper where observers deliver. State that outlives a test (the SDK's
 * uploaded records, preference files, singletons) is handled by counting from a baseline,
 * restoring preferences afterwards, or building new instances by reflection.
 */
package com.calnozo.fit.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.consent.SdkInitializer;
import com.calnozo.fit.engine.daemon.Service2;
import com.calnozo.fit.engine.receiver.StatisticReceiver;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.engine.service.EmptyService;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.cache.AbTestCache;
import com.calnozo.fit.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartupTest {

    /**
     * Checks the condition before each wait, so it returns at once if it already holds; otherwise
     * it tries up to 250 times with a 20 ms sleep and a main-looper drain between tries, about
     * five seconds in all. It never fails by itself, so each caller asserts after it.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initStartsDataServiceOnce() throws Exception {
        // The once-flag is static, so an earlier init in the same process could leave it set and
        // the first init below would then start nothing; resetting it by reflection makes this
        // call the first.
        Field initialized = SdkInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        final com.cs.statistic.StatisticsManager sdk = com.cs.statistic.StatisticsManager.getInstance(app);
        // The SDK's uploaded list keeps growing across tests, so only records after this index
        // belong to this test.
        final int before = sdk.getUploadedData().size();
        // Empties the started-service queue so the next started service can only come from init.
        shadowOf(app).clearStartedServices();

        SdkInitializer.init();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), started.getComponent().getClassName());
        SdkInitializer.init();
        // The flag set by the first init makes the second one start nothing, so the queue stays
        // empty.
        assertNull(shadowOf(app).getNextStartedService());
        // its background work ends with the setting statistics: let it finish, so no other test counts its uploads
        waitFor(() -> sdk.getUploadedData().stream().skip(before).anyMatch(r -> r.startsWith("1||s000_reminder||")));
    }

    @Test
    public void launchAfterAnUpgradeRecordsTheCurrentVersionsInstallTime() {
        // Simulates an upgrade: not a first launch, stored install version 20, and an install time
        // of 0 for the running version, so onAppLaunch must write a positive time for the current
        // version and leave version 20 at 0.
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance("sp_user");
        int current = AppUtils.getVersionCode();
        try {
            prefs.putBoolean("key_user_is_first_in", false);
            prefs.putInt("key_user_install_version_code", 20);
            prefs.putLong("key_user_version_install_time_" + current, 0L);
            UserInstallManager.getInstance().onAppLaunch();
            assertTrue(UserInstallManager.getInstance().getVersionInstallTime(current) > 0);
            assertEquals(0L, UserInstallManager.getInstance().getVersionInstallTime(20));
        } finally {
            // the helper keeps its files across tests: the next one is no upgrade user
            prefs.putInt("key_user_install_version_code", current);
            // The A/B upgrade-user flag is kept under its own key, so resetting the version alone
            // would not clear it.
            prefs.putBoolean("key_abtest_upgrade_user", false);
        }
    }

    @Test
    public void appStartArmsTheDaemonWhichStartsBothServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        // Robolectric builds a new application for each test and this test never clears the queue,
        // so it drains everything started since this application was created.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        // containsAll lets other services, such as DataService, appear in the list as well.
        assertTrue(started.containsAll(Arrays.asList(EmptyService.class.getName(), Service2.class.getName())));
    }

    @Test
    public void receiverUploadsAndArmsTheNextAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Cleared so the next scheduled alarm can only come from the receiver.
        alarms.getScheduledAlarms().clear();
        final com.cs.statistic.StatisticsManager sdk = com.cs.statistic.StatisticsManager.getInstance(app);
        final int before = sdk.getUploadedData().size();

        // StatisticsManager without a package is the app's class in this package, which holds
        // ACTION_UPLOAD; the fully qualified one above is the SDK whose uploaded list is counted.
        new StatisticReceiver().onReceive(app, new Intent(StatisticsManager.ACTION_UPLOAD));
        // The upload is polled for rather than checked at once.
        waitFor(() -> sdk.getUploadedData().size() > before);
        assertTrue(sdk.getUploadedData().size() > before);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The armed alarm's pending intent carries the same upload action, so each delivery to the
        // receiver schedules the next one.
        assertEquals(StatisticsManager.ACTION_UPLOAD, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void cachedRemoteConfigTurnsAdSwitches() throws Exception {
        // an older cached config (ad card 2), read by a fresh manager from this test's main looper
        cache(1597, "{ad_count=2}");
        // A second manager beside the singleton; it must read the cached row with ad_count 2
        // within the polling time.
        final AdConfigManager config = fresh(AdConfigManager.class);
        waitFor(() -> config.getAdCount() == 2);
        assertEquals(2, config.getAdCount());
        // a collection, as a phone may run at any time, must not cut the manager off the cache
        System.gc();
        // Fetching the base config goes through ConfigurationApi, whose map holds ad_count 4, both
        // rate switches on and native_ad_codes 4100_4102; the manager must see the new cache row.
        ContentRepository.getInstance().requestBaseConfig();
        // the stand-in's config: ad card 4, rate dialog on, 4100 and 4102 native
        waitFor(() -> config.getAdCount() == 4);
        assertEquals(4, config.getAdCount());
        assertTrue(config.isRateDialogEnabled());
        assertTrue(config.isRateUsEnabled());
        assertTrue(config.isNativeAd(4100));
        // native_ad_codes 4100_4102 lists only 4100 and 4102, so 4101 is not native.
        assertFalse(config.isNativeAd(4101));
    }

    @Test
    public void abTestAnswerGivesTheUserItsGroupAfterACollection() throws Exception {
        // a device id that the A/B stand-in puts in group 2; the cache still holds group 1
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-2");
        // Cached answer for product 329: test 479 in group 1 with solution 4791, which is 479 × 10
        // + 1 as AbtestCenterService computes it.
        cache(329, "{\"data\":{\"479\":{\"group_id\":1,\"solution_id\":4791}}}");
        final ABTest abTest = fresh(ABTest.class);
        // group 1 reads as the default "a", so the first load shows in the answer it keeps
        final Field data = ABTest.class.getDeclaredField("abTestData");
        data.setAccessible(true);
        waitFor(() -> data.get(abTest) != null);
        assertEquals("a", abTest.getUser());
        System.gc();
        ContentRepository.getInstance().requestAbTestData();
        // The new answer must replace the cached group 1 with group 2, which getUser shows as "b".
        waitFor(() -> "b".equals(abTest.getUser()));
        assertEquals("b", abTest.getUser());
    }

    /** A new instance of a singleton, so it observes the cache from this test's main looper. */
    private static <T> T fresh(Class<T> type) throws Exception {
        // getDeclaredConstructor finds only a no-argument constructor, which setAccessible opens
        // even when it is private.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Stores a cache row as the repository does, off the main thread. */
    private static void cache(int id, String content) throws Exception {
        // Reaches the repository's private database field to use its Room instance rather than
        // open another.
        Field field = ContentRepository.class.getDeclaredField("database");
        field.setAccessible(true);
        final AppDatabase database = (AppDatabase) field.get(ContentRepository.getInstance());
        final AbTestCache cache = new AbTestCache();
        cache.setProductId(id);
        cache.setResponse(content);
        // join waits for the insert thread, so the row is stored before the caller builds its
        // manager.
        Thread insert = new Thread(() -> database.cacheDao().insertCache(cache));
        insert.start();
        insert.join();
    }
}
