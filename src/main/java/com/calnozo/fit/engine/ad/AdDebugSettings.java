/*
 * Lets a debug user pick one ad type from a single-choice dialog and stores that index in the
 * "sp_ad" preferences, where getSupportAdType reads it back as the preselected item. saveDebugSet
 * separately writes a set of ad-type index strings under a caller-given key in the same
 * preferences file, logging the name of each one. The class is a singleton created on first use
 * through a holder class.
 */
package com.calnozo.fit.engine.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.entity.AdLogUtil;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NumberParser;

import java.util.Set;

public final class AdDebugSettings {

    private AdDebugSettings() {
    }

    public static AdDebugSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showDialog(Context context) {
        // The dialog opens on the stored index. Each tap saves at once, so the confirm button only
        // closes the dialog and there is no cancel path.
        new AlertDialog.Builder(context).setSingleChoiceItems(AdLogUtil.adTypeNames,
                getSupportAdType(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSupportAdType(which);
                    }
                }).setPositiveButton("确定", null).show();
    }

    public int getSupportAdType() {
        SharedPrefsHelper prefHelper =
                SharedPrefsHelper.getInstance("sp_ad");
        return prefHelper.getInt("key_debug_support_ad_types");
    }

    private void saveSupportAdType(int adType) {
        SharedPrefsHelper prefHelper =
                SharedPrefsHelper.getInstance("sp_ad");
        // The write is asynchronous, so a getSupportAdType call straight after a tap may still see
        // the old value.
        prefHelper.putIntAsync("key_debug_support_ad_types",
                adType);
    }

    final void saveDebugSet(Set<String> adTypeSet, String[] values,
                            String sharedKey) {
        // An empty set only changes the log message; it is still written below, which replaces any
        // earlier set.
        if (adTypeSet.size() <= 0) {
            LogUtils.debug(AppConstants.appNameDefault,
                    "广告测试接口：还原到默认配置");
        }
        // Each element is parsed as an index into values, so it must be a number within the bounds
        // of that array.
        for (String adValue : adTypeSet) {
            LogUtils.debug(AppConstants.appNameDefault, "广告测试接口：" +
                            "您的设置：" +
                            values[NumberParser.parseInt(adValue)]);
        }
        SharedPreferences.Editor editor =
                SportApp.getInstance().getSharedPreferences("sp_ad",
                        Context.MODE_PRIVATE).edit();
        editor.putStringSet(sharedKey, adTypeSet);
        // apply() writes to disk in the background; the in-memory preferences update at once.
        editor.apply();
    }

    /**
     * The JVM initialises the holder on the first getInstance call, which gives lazy creation
     * without explicit locking.
     */
    private static final class InstanceHolder {

        private static final AdDebugSettings INSTANCE =
                new AdDebugSettings();
    }
}
