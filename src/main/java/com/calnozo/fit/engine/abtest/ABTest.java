/*
 * Works out which A/B test letter the current user belongs to. The singleton subscribes on the
 * main thread to ContentRepository's cached A/B answer and keeps the latest value in a volatile
 * field. getUser checks the stored upgrade flag first, then derives the letter from that field.
 * isTestUser compares a caller's letter with that result, and setUpgradeUser writes the flag that
 * takes precedence from then on.
 */
package com.calnozo.fit.engine.abtest;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.cache.AbTestData;
import com.calnozo.fit.utils.ThreadUtils;

/**
 * The user's A/B test type. "w" marks a user upgraded from an old version; other users get a letter
 * from their group in the cached A/B test answer (ContentRepository cache 329): group 1 is "a",
 * group 2 "b"; "a" while nothing is cached.
 */
public class ABTest {

    private static final String KEY_UPGRADE_USER = "key_abtest_upgrade_user";

    /**
     * The observer writes this on the main thread and getUser may read it from any thread, hence
     * volatile. It stays null until the first onChanged, so early calls get "a".
     */
    private volatile AbTestData abTestData;
    // Kept so that the cache's weakly held table observer lives as long as this object.
    private LiveData<AbTestData> abTestLive;

    private ABTest() {
        // LiveData.observeForever must be called on the main thread, so the subscription is posted
        // there; the constructor runs on whichever thread first calls getInstance.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                abTestLive = ContentRepository.getInstance().getAbTestLive();
                abTestLive.observeForever(new Observer<AbTestData>() {
                    @Override
                    public void onChanged(AbTestData data) {
                        abTestData = data;
                    }
                });
            }
        });
    }

    public static ABTest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getUser() {
        if (SharedPrefsHelper.getInstance("sp_user").getBoolean(KEY_UPGRADE_USER)) {
            return "w";
        }
        AbTestData data = abTestData;
        if (data != null && data.getData() != null && data.getData().getFirstGroup() != null
                && data.getData().getFirstGroup().getGroupId() > 0) {
            // Group ids count from 1: id 1 gives 'a' + 0 = 'a' and id 3 gives 'c'. A zero or
            // negative id falls through to the default.
            return String.valueOf((char) ('a' + data.getData().getFirstGroup().getGroupId() - 1));
        }
        return "a";
    }

    public boolean isTestUser(String user) {
        // A null or empty letter never matches, even though getUser never returns one.
        return !TextUtils.isEmpty(user) && user.equals(getUser());
    }

    public void setUpgradeUser() {
        SharedPrefsHelper.getInstance("sp_user").putBoolean(KEY_UPGRADE_USER, true);
    }

    private static final class InstanceHolder {

        private static final ABTest INSTANCE = new ABTest();
    }
}
