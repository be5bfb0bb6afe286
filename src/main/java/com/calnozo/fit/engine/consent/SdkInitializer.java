/*
 * Runs start-up initialization once per process. In every process it sets up install tracking,
 * statistics and crash reporting. Only in the main process does it also set up buy-channel
 * parameters, channel info and the DataService, then run the ad manager, floating-window ads,
 * charge locker and usage-statistics uploads on a background thread. A static flag keeps init from
 * repeating and lets shutdown act only after init has run. The current process is identified by
 * comparing its name with the package name.
 */
package com.calnozo.fit.engine.consent;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI;
import com.cs.bd.dyload.update.AbsClientParams;
import com.cs.bd.fwad.api.FwadApi;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.channel.ChannelInfo;
import com.calnozo.fit.engine.crash.CrashReporter;
import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;
import com.calnozo.fit.utils.ThreadUtils;

public class SdkInitializer {

    /**
     * Set only at the end of init and never reset, so shutdown does nothing in a process where
     * init never ran, and init does not run again after shutdown.
     */
    private static boolean initialized = false;

    public static void init() {
        if (!initialized) {
            // 统计
            UserInstallManager.getInstance().onAppLaunch();
            StatisticsManager.init(SportApp.getContext());
            new CrashReporter().init(SportApp.getContext());
            // Any other process, such as the ":process2" one recognised by isSecondProcess, gets
            // only statistics and crash reporting.
            if (isMainProcess(SportApp.getContext())) {
                initSdks();
            }
            initialized = true;
        }
    }

    public static void shutdown() {
        if (initialized) {
            com.cs.bd.daemon.a_2.a().a(SportApp.getContext(), false);
            // shutdown stops the charge locker service, closes the floating window and turns off
            // intelligent ad preloading. The initialized flag stays true, so a later init will not
            // restart them.
            ChargeLockerAPI.stopChargeLockerService(SportApp.getContext(), 0);
            FwadApi.closeFloatWindow(SportApp.getContext(), true);
            AdSdkApi.configIntelligentPreload(SportApp.getContext(), false);
        }
    }

    public static boolean isMainProcess(Context context) {
        // A process named with the bare package name is the main one, and package name plus
        // ":process2" is the second. A null process name makes both checks false.
        return context.getPackageName().equals(AppUtils.getProcessName(context));
    }

    public static boolean isSecondProcess(Context context) {
        return (context.getPackageName() + ":process2").equals(AppUtils.getProcessName(context));
    }

    /**
     * 初始化统计等
     */

    private static void initSdks() {
        // 初始化购买Channel
        initBuyChannelParams();
        // 初始化渠道信息
        ChannelInfo.init(SportApp.getInstance());
        // 初始化DataService
        startDataService(SportApp.getContext());
        // 初始化其他sdk
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The synchronous steps in initSdks finish on the calling thread first, so channel
                // parameters, channel info and the service start are in place before these four
                // run in order on the background thread.
                initCoreServices();
                initFwad();
                initChargeLocker();
                reportUsageStats();
            }
        });
    }

    private static void initCoreServices() {
        AdManager.getInstance().init(SportApp.getContext());
    }

    /**
     * 启动DataService
     */
    private static void startDataService(Context context) {
        Intent intent = new Intent(context, DataService.class);
        try {
            // startService can throw, for example when background service starts are restricted on
            // newer Android. The catch keeps the rest of init running.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化动态加载SDK中获取跟购买渠道参数的对象
     */
    private static void initBuyChannelParams() {
        // The getters compute their values on each call instead of capturing them once, so later
        // changes to the cid, install time or A/B membership are seen.
        AbsClientParams params = new AbsClientParams() {
            @Override
            public String getCid() {
                return NetworkUtils.getCid(SportApp.getContext());
            }

            @Override
            public String getEntranceId() {
                return "1";
            }

            @Override
            public long getInstalledTime() {
                return UserInstallManager.getInstance().getInstallTime();
            }

            @Override
            public boolean getIsUpgrade() {
                return ABTest.getInstance().isTestUser("w");
            }
        };
        com.cs.bd.buychannel.buyChannel.bean.a userFrom = com.cs.bd.buychannel.c.a(SportApp.getContext());
        params.setUserFrom(userFrom.f(), String.valueOf(userFrom.c()));
        DyManager.getInstance(SportApp.getContext()).setClientParams(params);
    }

    /**
     * 上传统计使用上报
     */
    private static void reportUsageStats() {
        // These uploads run on the background thread started by initSdks, not on the caller's
        // thread.
        StatisticsManager.getInstance().uploadBasicStatistics();
        StatisticsManager.getInstance().uploadDailyStatistics();
        StatisticsManager.getInstance().uploadSettingStatistics();

        // 应用累计使用上报
        long usingTime = SharedPrefsHelper.getInstance("sp_user").getLong("key_app_using_time");
        if (usingTime > 0) {
            StatisticsManager.getInstance().operate(StatisticOperateCode.USING_TIME)
                    .setRemark(String.valueOf(usingTime / 1000)).upload();
        }
        // 健身累计时长上报
        long trainingTime = TrainingEngineSetup.getTrainingTime();
        if (trainingTime > 0) {
            StatisticsManager.getInstance().operate(StatisticOperateCode.TRAINING_TIME)
                    .setRemark(String.valueOf(trainingTime)).upload();
        }
    }

    private static void initFwad() {
        FwadApi.Params params = new FwadApi.Params();
        params.setInstallTime(UserInstallManager.getInstance().getInstallTime())
                .setIsUpgradeUser(UserInstallManager.getInstance().isAbTestUser());
        FwadApi.setOtherParams(SportApp.getContext(), params);
        com.cs.bd.buychannel.buyChannel.bean.a userFrom = com.cs.bd.buychannel.c.a(SportApp.getContext());
        FwadApi.init(SportApp.getContext(), userFrom.f(), userFrom.c(), NetworkUtils.getNetworkType(SportApp.getContext()));
        // The test-server switch is applied after FwadApi.init has already run.
        FwadApi.setsTestServer(NetworkUtils.isTestServer(SportApp.getContext()));
    }

    private static void initChargeLocker() {
        String userFrom = com.cs.bd.buychannel.c.a(SportApp.getContext()).f();
        // A/B test users are passed as type 1 and everyone else as type 2.
        int type = UserInstallManager.getInstance().isAbTestUser() ? 1 : 2;
        int network = NetworkUtils.getNetworkState(SportApp.getContext());
        long installTime = UserInstallManager.getInstance().getInstallTime();
        if (LogUtils.isDebug()) {
            // Logging is switched on before initAPI, so it is already active during initialization
            // in debug builds.
            ChargeLockerAPI.setShowLog(SportApp.getContext(), true);
        }
        ChargeLockerAPI.initAPI(SportApp.getContext(), "UNABLE-TO-RETRIEVE",
                installTime, type, userFrom, network);
    }

}
