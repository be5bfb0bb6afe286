/*
 * Robolectric tests of the ad manager's preload cache and its two ways of showing: a native ad
 * drawn into AdViewHost and a full-screen ad opened as its own activity. They also cover the
 * one-hour lifetime of a cached ad, read from the load time stored under the request code in
 * "sp_ad", and the sensitive-user rule for organic installs.
 */
package com.calnozo.fit.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import com.calnozo.fit.activity.ad.FullScreenAdActivity;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.widget.ad.AdViewHost;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private AdModuleInfoBean preload(int requestCode) {
        // Clears first so the preload always starts from an empty cache for that code; draining
        // the main looper then lets the preload land before the cache is read.
        AdManager.getInstance().clearCache(requestCode);
        AdManager.getInstance().preloadAd(RuntimeEnvironment.getApplication(), requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        return AdManager.getInstance().getPreloadCacheAd(requestCode);
    }

    @Test
    public void preloadedAdIsHandedOutOnceAndExpiresAfterAnHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdModuleInfoBean ad = preload(4102);
        assertNotNull(ad);
        // a second preload keeps the valid cached ad
        AdManager.getInstance().preloadAd(activity, 4102);
        shadowOf(Looper.getMainLooper()).idle();
        // The same object means the valid cached ad was kept, not replaced.
        assertSame(ad, AdManager.getInstance().getPreloadCacheAd(4102));

        // 4102 is native: shown in the activity and taken from the cache
        assertTrue(AdManager.getInstance().showAd(activity, 4102));
        assertNotNull(AdViewHost.getShownView().findViewById(R.id.tv_ad_action));
        // A second show fails because the first one took the ad out of the cache.
        assertFalse(AdManager.getInstance().showAd(activity, 4102));
        AdViewHost.dismiss();
        assertNull(AdViewHost.getShownView());

        assertNotNull(preload(4102));
        // Backdates the stored load time by 3,600,001 ms, one hour and one millisecond, so the
        // cached ad counts as expired and getPreloadCacheAd gives null.
        SharedPrefsHelper.getInstance("sp_ad").putLong("4102", System.currentTimeMillis() - 3600001L);
        assertNull(AdManager.getInstance().getPreloadCacheAd(4102));
    }

    @Test
    public void anOrganicUserOnlineIsKeptFromDilutionAds() {
        // connected (Robolectric's default network), organic install, debug switch off
        assertTrue(UserInstallManager.getInstance().isSensitiveUser());
    }

    @Test
    public void fullScreenAdOpensAndFinishesOnClose() {
        assertNotNull(preload(4101));
        // Showing through the application starts the full-screen activity, which is read back from
        // the started-activity queue.
        assertTrue(AdManager.getInstance().showAd(RuntimeEnvironment.getApplication(), 4101));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<FullScreenAdActivity> controller =
                Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup();
        // After setup the activity holds the ad and the cache for 4101 is empty.
        assertNull(AdManager.getInstance().getPreloadCacheAd(4101));
        controller.get().findViewById(R.id.iv_ad_close).performClick();
        // Clicking the close view finishes the activity.
        assertTrue(controller.get().isFinishing());
    }
}
