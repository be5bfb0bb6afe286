/*
 * A singleton facade that owns one AdLoader. init sets up the ad SDK with the user id, the
 * channel, buy-channel values, install time and an A/B test flag, then supplies the Google
 * advertising id. Load, preload and cache calls pass through to the loader. showAd displays a
 * fresh preloaded ad either inline in a CommonAdView or by launching FullScreenAdActivity.
 */
package com.calnozo.fit.engine.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.statistic.utiltool.UtilTool;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.activity.ad.FullScreenAdActivity;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.AdConfigManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;
import com.calnozo.fit.widget.ad.AdViewHost;
import com.calnozo.fit.widget.ad.CommonAdView;

public class AdManager {

    private AdLoader adLoader;

    private AdManager() {
        // One loader is shared by all callers, so its in-flight map and caches are app-wide.
        adLoader = new AdLoader();
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        initSdk(context);
    }

    private void initSdk(Context context) {
        //----------广告SDK初始化-------------
        String userId = UtilTool.getUserId(context);
        //广告SDK日志开关
        if (LogUtils.isDebug()) {
            // SDK logging is only turned on in debug builds and is never turned off explicitly
            // here.
            AdSdkApi.setEnableLog(true);
        }

        String channel = NetworkUtils.getChannel(context);

        //买量渠道
        com.cs.bd.buychannel.buyChannel.bean.a buyChannelBean =
                com.cs.bd.buychannel.c.a(context);
        String buyChannel = buyChannelBean.f();
        long installTime = UserInstallManager.getInstance().getInstallTime();
        // The third argument is the A/B test flag for group "w", alongside the buy channel and the
        // install time.
        ClientParams clientParams = new ClientParams(buyChannel, installTime, ABTest.getInstance().isTestUser("w"));
        clientParams.setUseFrom(String.valueOf(buyChannelBean.c()));    // User From 用户来源
        AdSdkApi.initSDK(context, "absworkout.butt.homeworkout.fitness.loseweight", userId, "UNABLE-TO-RETRIEVE", channel,
                clientParams);

        // google 广告id
        initGoogleAdId();
    }

    /**
     * 将google广告id设置到广告sdk中：sp中有则直接使用，没有则开线程获取并存入sp
     */
    private void initGoogleAdId() {
        final SharedPrefsHelper prefs =
                SharedPrefsHelper.getInstance("sp_ad");
        String googleAdId = prefs.getString("key_ga_id");
        if (TextUtils.isEmpty(googleAdId)) {
            LogUtils.debug(AppConstants.appNameDefault, "google ad id is null , new thread to get ");
            // The fetch runs on a new thread. Until it finishes, the SDK has no Google ad id from
            // this path.
            new Thread() {
                @Override
                public void run() {
                    String googleAdId = AppUtils.getGoogleAdId(SportApp.getInstance());
                    AdSdkApi.setGoogleAdvertisingId(SportApp.getInstance(), googleAdId);
                    // 存到sp里面
                    prefs.putString("key_ga_id", googleAdId);
                    LogUtils.debug(AppConstants.appNameDefault, "get google ad id success save in sp");
                }
            }.start();
        } else {
            LogUtils.debug(AppConstants.appNameDefault, "get google ad id from sp id = " + googleAdId);
            // sp获取到了 转递给广告sdk
            AdSdkApi.setGoogleAdvertisingId(SportApp.getInstance(), googleAdId);
        }
    }

    /**
     * Uses the application context, so callers need no Activity to start a load.
     */
    public void loadAd(int requestCode) {
        adLoader.loadAd(SportApp.getInstance(), requestCode);
    }

    public AdModuleInfoBean getPreloadCacheAd(int requestCode) {
        return adLoader.getPreloadCacheAd(requestCode);
    }

    public void preloadAd(Context context, int requestCode) {
        adLoader.preloadAdAndNotify(context, requestCode);
    }

    public void clearCache(int requestCode) {
        adLoader.clearCache(requestCode);
    }

    /**
     * @return 是否有广告可显示
     */
    public boolean showAd(Context context, int requestCode) {
        // Returns true whenever a fresh cached ad exists, even before any view is shown, and
        // returns false with nothing shown otherwise.
        AdModuleInfoBean adBean = getPreloadCacheAd(requestCode);
        boolean result = false;
        if (adBean != null) {
            result = true;
            if (AdConfigManager.getInstance().isNativeAd(requestCode)) {  // 视为native广告
                CommonAdView commonAdView = new CommonAdView(context);
                commonAdView.bindAd(adBean, requestCode);
                AdViewHost.show(commonAdView);
                // The cache is cleared after an inline show so the same ad is not shown again. The
                // full-screen branch passes only the request code and leaves the cache in place.
                clearCache(requestCode);
            } else {  // 视为全屏原生广告
                FullScreenAdActivity.start(context, requestCode);
            }
        }
        return result;

    }

    /**
     * Holder idiom: the manager and its AdLoader are created on the first getInstance call.
     */
    private static final class InstanceHolder {

        private static final AdManager INSTANCE = new AdManager();
    }
}
