/*
 * Records install facts in the "sp_user" preferences at launch and answers queries about them.
 * onAppLaunch first decides whether this is the first run, which clears a stored flag. On the
 * first run it stores version code 33 and the install time. Otherwise it marks the A/B test user
 * as an upgrade user when the stored install version is below 33. Every launch also records, once,
 * the first time the current version code was seen.
 */
package com.calnozo.fit.engine.user;

import com.cs.bd.ad.AdSdkApi;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.channel.ChannelInfo;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;

public class UserInstallManager {
    private static final String KEY_USER_INSTALL_VERSION_CODE = "key_user_install_version_code";
    private static final String KEY_USER_INSTALL_TIME = "key_user_install_time";
    private static final String KEY_USER_VERSION_INSTALL_TIME = "key_user_version_install_time_";
    private static final String KEY_USER_IS_FIRST_IN = "key_user_is_first_in";

    private boolean firstRun;

    private UserInstallManager() {

    }

    private static class UserInstallManagerHolder {
        private static final UserInstallManager instance = new UserInstallManager();
    }

    public static UserInstallManager getInstance() {
        return UserInstallManagerHolder.instance;
    }

    public void onAppLaunch() {
        // Must run first, because isFirstRun only reads the field this call sets.
        checkFirstLaunch();
        if (isFirstRun()) {
            saveInstallVersion();
            saveInstallTime();
        } else {
            // The install version defaults to 33 when nothing is stored, so a user with no stored
            // version is not marked as an upgrade user.
            if (isUpgradeNeeded()) {
                markUpgradeUser();
            }
        }
        saveVersionInstallTime();
        LogUtils.debug("abtest类型", ABTest.getInstance().getUser());
    }

    /**
     * True for a user kept from Facebook dilution ads (AdLoader.dilutionFbAd): online, debug switch
     * off, and an organic or no-ad install.
     */
    public boolean isSensitiveUser() {
        return NetworkUtils.isConnected(SportApp.getContext())
                && !getPrefs().getBoolean("key_debug_all_func_switch")
                && (!ChannelInfo.isAdChannel() || AdSdkApi.isNoad(SportApp.getContext()));
    }

    /**
     * Only legacy installs can pass. For them, a stored 0 is replaced by 33 and passes, stored 33
     * passes, and anything else, such as 20, fails. Non-legacy installs always fail.
     */
    public static boolean isGdprValid() {
        boolean success = true;
        if (isLegacyInstall()) {
            SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance("sp_workout_file_name");
            int checkedGdprVersion = prefsHelper.getInt("sp_key_user_check_gdpr_version");
            if (checkedGdprVersion == 0) {
                prefsHelper.putIntAsync("sp_key_user_check_gdpr_version", 33);
            } else if (checkedGdprVersion != 33) {
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    public static boolean isLegacyInstall() {
        // Given the default of 33, this is true only when a value below 11 was actually stored.
        return UserInstallManager.getInstance().getInstallVersionCode() < 11;
    }

    private boolean isUpgradeNeeded() {
        return 33 > getInstallVersionCode();
    }

    public boolean isAbTestUser() {
        return ABTest.getInstance().isTestUser("w");
    }

    private SharedPrefsHelper getPrefs() {
        return SharedPrefsHelper.getInstance("sp_user");
    }

    private void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    private void saveInstallVersion() {
        getPrefs().putInt(KEY_USER_INSTALL_VERSION_CODE, 33);
    }

    private void saveInstallTime() {
        long time = System.currentTimeMillis();
        getPrefs().putLong(KEY_USER_INSTALL_TIME, time);
    }

    public long getInstallTime() {
        // Falls back to the current time, so a missing value reads as "installed just now".
        return getPrefs().getLongOrDefault(KEY_USER_INSTALL_TIME, System.currentTimeMillis());
    }

    private void saveVersionInstallTime() {
        // 0 means this version was never recorded, so the first timestamp per version is kept and
        // later launches do not overwrite it.
        if (getVersionInstallTime(AppUtils.getVersionCode()) == 0) {
            long time = System.currentTimeMillis();
            getPrefs().putLong(KEY_USER_VERSION_INSTALL_TIME + AppUtils.getVersionCode(), time);
        }
    }

    public long getVersionInstallTime(int versionCode) {
        return getPrefs().getLongOrDefault(KEY_USER_VERSION_INSTALL_TIME + versionCode, 0L);
    }

    public int getInstallVersionCode() {
        return getPrefs().getIntOrDefault(KEY_USER_INSTALL_VERSION_CODE, 33);
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    private void checkFirstLaunch() {
        SharedPrefsHelper prefs = getPrefs();
        // A missing flag counts as a first run. It is written false at once, so a later launch
        // reads false.
        boolean isFirstRun = prefs.getBooleanOrDefault(KEY_USER_IS_FIRST_IN, true);
        if (isFirstRun) {
            prefs.putBoolean(KEY_USER_IS_FIRST_IN, false);
        }
        this.firstRun = isFirstRun;
    }

}
