/*
 * Requests ads from the ad SDK per request code and tracks in-flight requests in a map, so repeat
 * loads for a code are skipped until the SDK reports success or failure. Preloaded results go into
 * an in-memory cache whose save time is stamped in the "sp_ad" preferences under the request code
 * and honoured for one hour. Results can also be announced through EventBus as finish and click
 * events. When a result's first ad is a Facebook native ad and dilution is enabled, extra Facebook
 * native ads are loaded directly, posted as their own event, and optionally kept in a second
 * cache; clearCache drops both caches and the timestamp for a code.
 */
package com.calnozo.fit.engine.ad;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.AdLogUtil;
import com.calnozo.fit.entity.event.AdClickEvent;
import com.calnozo.fit.entity.event.AdFinishEvent;
import com.calnozo.fit.entity.event.NativeAdsLoadedEvent;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.model.FbDilutionAdsBean;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.ThreadUtils;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {

    /**
     * Ads from preloads, keyed by request code. An entry counts as valid only while a matching,
     * non-expired timestamp exists in the preferences.
     */
    private SparseArray<AdModuleInfoBean> preloadCache = new SparseArray<>();

    // fb 稀释广告
    private SparseArray<FbDilutionAdsBean> fbDilutionCache = new SparseArray<>();

    // 等待广告数据
    private Map<Integer, Integer> virtualAdIds = new ConcurrentHashMap<>();

    public AdLoader() {
    }


    /**
     * Plain load: ignores the preload cache, does not cache the result, and always posts a finish
     * event when the SDK answers.
     */
    public void loadAd(Context context, int requestCode) {
        if (isTaskPending(requestCode)) {
            LogUtils.debug(AppConstants.appNameDefault,
                    "load ad task requestCode = " + requestCode +
                    " has add");
        } else {
            LogUtils.debug(AppConstants.appNameDefault,
                    "load ad from sdk. requestCode:" + requestCode);
            loadFromSdk(context, false, true, requestCode);
        }
    }

    /**
     * Skips work when a request for the code is in flight or a cached ad is under an hour old.
     * Otherwise it loads with caching on, and notify decides whether a finish event is posted.
     */
    public void preloadAd(Context context, boolean notify, int requestCode) {
        if (isTaskPending(requestCode)) {
            LogUtils.debug(AppConstants.appNameDefault,
                    "preload ad task requestCode = "
                    + requestCode + " has add");
            return;
        }
        LogUtils.debug(AppConstants.appNameDefault, "preload ad");
        if (checkPreloadCache(requestCode)) {
            LogUtils.debug(AppConstants.appNameDefault,
                    "preload ad cache exist not need"
                    + " to reload requestCode = " + requestCode);
            return;
        }
        loadFromSdk(context, true, notify, requestCode);
    }

    public void preloadAdAndNotify(Context context, int requestCode) {
        preloadAd(context, true, requestCode);
    }


    /**
     * Returns without requesting when AdSourceConfig has no config for the code or maps it to
     * virtual id 0. In those cases nothing is marked in flight, and no callback or event follows.
     */
    private void loadFromSdk(Context context, boolean cacheResult,
                             boolean notify, int requestCode) {
        LogUtils.debug(AppConstants.appNameDefault, "load ad from sdk");
        if (AdSourceConfig.getInstance().hasAdConfig(requestCode)) {
            int virtualAdId = AdSourceConfig.getInstance().getVirtualAdId(requestCode);
            if (virtualAdId == 0) {
                return;
            }
            LogUtils.info(AppConstants.appNameDefault,
                    "virtualAdId : " + virtualAdId + " requestCode : "
                    + requestCode);
            // Marked in flight before the request is built, so a second loadAd or preloadAd for
            // the same code returns early until a callback clears it.
            cacheVirtualAdId(requestCode, virtualAdId);
            AdSdkManager.ILoadAdvertDataListener listener =
                    new AdSdkManager.ILoadAdvertDataListener() {
                        @Override
                        public void onAdInfoFinish(boolean isSuccess,
                                                   final AdModuleInfoBean bean) {
                            LogUtils.info(AppConstants.appNameDefault,
                                    "onAdFinish: " + requestCode
                                    + " type:" + bean.getAdType());
                            // The in-flight mark is cleared first so a new request can start. A
                            // failure inside dilution or caching then cannot leave the code stuck
                            // as pending.
                            removeVirtualAd(requestCode);
                            // Dilution runs before caching and uses the application context,
                            // because the caller's context may be gone by the time the callback
                            // fires.
                            dilutionFbAd(SportApp.getInstance(), requestCode, cacheResult,
                                    bean);
                            if (cacheResult) {
                                saveToCache(requestCode, bean);
                            }
                            if (notify) {
                                // The finish event is handed to ThreadUtils.post instead of being
                                // posted straight from the SDK callback.
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        postFinishEvent(bean, requestCode);
                                    }
                                });
                                LogUtils.warn(AppConstants.appNameDefault,
                                        "onAdInfoFinish: sendFinishMessage");
                            }
                        }

                        @Override
                        public void onAdImageFinish(AdModuleInfoBean bean) {
                            onAdImageReady(bean, requestCode);
                            LogUtils.debug(AppConstants.appNameDefault,
                                    "onAdImageFinish = " + requestCode);
                            onAdImageReady(bean, requestCode);
                        }

                        @Override
                        public void onAdFail(int errorCode) {
                            LogUtils.info(AppConstants.appNameDefault,
                                    "onAdFail: " + errorCode
                                    + " requestCode:" + requestCode);
                            // Failure also clears the in-flight mark, so the next load or preload
                            // for this code goes ahead.
                            removeVirtualAd(requestCode);
                            handleAdFail(errorCode, requestCode);
                        }

                        @Override
                        public void onAdShowed(Object adObject) {

                        }

                        @Override
                        public void onAdClicked(Object adObject) {
                            LogUtils.info(AppConstants.appNameDefault,
                                    "onAdClicked: " + adObject);
                            postClickEvent(adObject, requestCode);
                        }

                        @Override
                        public void onAdClosed(Object adObject) {
                            AdLoader.this.onAdClosed(adObject, requestCode);
                        }
                    };

            AdSdkParamsBuilder.Builder builder =
                    new AdSdkParamsBuilder.Builder(context, virtualAdId, null,
                            listener);
            // Only codes that have a layout get a MoPub static native renderer, bound to the
            // shared view ids (icon, banner, title, text, action, privacy icon) that every such
            // layout must contain.
            int layoutId = AdLayoutResolver.getLayoutId(
                    8199,
                    requestCode
            );
            if (layoutId != -1) {
                builder.moPubAdConfig(
                        new MoPubAdConfig().moPubNativeConfig(
                                new MoPubNativeConfig(
                                        new MoPubStaticNativeAdRenderer(
                                                new ViewBinder.Builder(layoutId)
                                                        .iconImageId(
                                                                R.id
                                                                        .iv_ad_icon)
                                                        .mainImageId(
                                                                R.id.iv_ad_banner)
                                                        .titleId(R.id.tv_ad_title)
                                                        .textId(
                                                                R.id.tv_ad_content)
                                                        .callToActionId(
                                                                R.id.tv_ad_action)
                                                        .privacyInformationIconImageId(
                                                                R.id.iv_ad_choice
                                                        )
                                                        .build()
                                        ), null
                                )
                        )
                );
            }
            // Asks for up to 10 ads, downloads icon and banner images, and sets the pre-resolve
            // and request-data flags as shown before the ad is shown.
            builder.returnAdCount(10);
            builder.isNeedDownloadIcon(true);
            builder.isNeedDownloadBanner(true);
            builder.isNeedPreResolve(true);
            builder.isPreResolveBeforeShow(false);
            builder.isRequestData(false);

            com.cs.bd.buychannel.buyChannel.bean.a channelBean =
                    com.cs.bd.buychannel.c.a(context);
            String buyUserChannel = channelBean.f();
            builder.userFrom(channelBean.c());
            builder.buyuserchannel(buyUserChannel);
            long installTime = UserInstallManager.getInstance().getInstallTime();
            // The day count is derived by the SDK from the install time kept by
            // UserInstallManager.
            builder.cdays(AdSdkApi.calculateCDays(context, installTime));
            AdSet adSet = AdSourceConfig.getInstance().getSupportAdSet(requestCode);
            // When the config returns null, the builder's supported ad-type list is left unset.
            if (adSet != null) {
                // 设置支持广告类型
                builder.supportAdTypeArray(adSet);
            }


            builder.appMonetApplicationId(context.getString(R.string.cfg_commerce_appmonet_id));

            // Asynchronous: results arrive only through the listener above.
            AdSdkApi.loadAdBean(builder.build());
        }
    }

    /**
     * Runs only for a non-null bean when isSensitiveUser() is false, dilution is enabled for the
     * code, and the first ad object is a Facebook NativeAd. When isSensitiveUser() is true it only
     * logs.
     */
    private void dilutionFbAd(Context context, int requestCode, boolean saveCache,
                              AdModuleInfoBean bean) {
        if (bean != null) {
            if (UserInstallManager.getInstance().isSensitiveUser()) {
                LogUtils.debug(AdLogUtil.getTag(requestCode) + "FB稀释广告: 敏感用户，不稀释");
            } else {
                if (AdSourceConfig.getInstance().isFbDilutionEnabled(requestCode) &&
                    isFbNativeAd(bean, requestCode)) {
                    BaseModuleDataItemBean moduleDataItemBean =
                            bean.getModuleDataItemBean();
                    // Only the first Facebook id is used. A null or empty array leaves realFbId
                    // null, which loadFbNativeAds rejects without loading.
                    String[] fbIds = moduleDataItemBean.getFbIds();
                    String realFbId = null;
                    if (fbIds != null && fbIds.length > 0) {
                        realFbId = fbIds[0];
                    }
                    // The frequency becomes the number of Facebook ads requested below, so only
                    // values from 1 to 10 lead to a load.
                    int adFrequency = moduleDataItemBean.getAdFrequency();
                    LogUtils.debug(
                            AdLogUtil.getTag(requestCode) + "FB稀释广告: 配置——倍数："
                            + adFrequency
                            + "真实id：" + realFbId);
                    loadFbNativeAds(context, requestCode, saveCache, realFbId,
                            adFrequency);
                }
            }
        }
    }

    private void loadFbNativeAds(final Context context,
                                 final int requestCode, final boolean saveCache,
                                 final String fbId, final int frequency) {
        // Example: a frequency of 3 with a non-empty id creates a manager asking for 3 ads. A
        // frequency of 0 or 11, an empty id or a null context returns without loading or posting
        // anything.
        if (context != null && !TextUtils.isEmpty(fbId) && frequency > 0
            && frequency <= 10) {
            LogUtils.debug(AdLogUtil.getTag(requestCode) + "FB稀释广告: 直接使用FB SDK 加载native广告");
            final NativeAdsManager adsManager =
                    new NativeAdsManager(context, fbId, frequency
                    );
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // The unique count can be below the requested frequency, so the loop takes
                    // exactly that many ads from the manager.
                    int count = adsManager.getUniqueNativeAdCount();
                    LogUtils.debug(
                            AdLogUtil.getTag(requestCode) + "FB稀释广告: 加载成功，个数：" +
                            count);
                    ArrayList<NativeAd> ads = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        NativeAd ad = adsManager.nextNativeAd();
                        ads.add(ad);
                    }
                    // Posted whether or not saveCache is set, so a plain loadAd still delivers the
                    // extra ads to subscribers.
                    postNativeLoadedEvent(ads, requestCode);
                    if (saveCache) {
                        saveFbDilution(requestCode, ads);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            // loadAds() is started through ThreadUtils.runInBackground. The listener above must be
            // set before this point so no result is missed.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    adsManager.loadAds();
                }
            });
        }
    }

    /**
     * Keeps the first virtual id recorded for a code and never overwrites it while the entry
     * exists.
     */
    private void cacheVirtualAdId(int requestCode, int virtualAdId) {
        if (!virtualAdIds.containsKey(requestCode)) {
            virtualAdIds.put(requestCode, virtualAdId);
        }
    }

    private boolean isTaskPending(int requestCode) {
        return virtualAdIds.containsKey(requestCode);
    }

    private void removeVirtualAd(int requestCode) {
        if (virtualAdIds.containsKey(requestCode)) {
            virtualAdIds.remove(requestCode);
        }

    }

    /**
     * A cached ad is valid only when the bean is present, the stored time is non-zero, and its age
     * is at most one hour. Example: saved at T, checked at T+59 min gives true; at T+61 min both
     * the timestamp and the bean are removed and false is returned. A bean with no stored time
     * gives false but is kept.
     */
    public boolean checkPreloadCache(Integer requestCode) {
        LogUtils.debug(AppConstants.appNameDefault,
                "checkPreLoadAdCache = " + requestCode);
        AdModuleInfoBean moduleInfoBean =
                preloadCache.get(requestCode);
        if (moduleInfoBean != null) {
            SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(
                    "sp_ad");
            long saveTime = prefsHelper.getLongOrDefault(String.valueOf(
                    requestCode), 0L);
            if (saveTime != 0) {
                if (System.currentTimeMillis() - saveTime <= DateUtils.HOUR_IN_MILLIS) {
                    LogUtils.debug(AppConstants.appNameDefault,
                            "checkPreLoadAdCache preload ad cache valid");
                    return true;
                } else {
                    LogUtils.debug(AppConstants.appNameDefault,
                            "checkPreLoadAdCache preload ad cache have expired");
                    prefsHelper.removeKeys(new String[]{String.valueOf(requestCode)});
                    preloadCache.remove(requestCode);
                }
            }
        }
        LogUtils.debug(AppConstants.appNameDefault,
                "checkPreLoadAdCache = " + requestCode + " no cache");
        return false;
    }

    /**
     * @return 有缓存且缓存时间由效则返回预加载的广告，若无则返回null
     */
    public AdModuleInfoBean getPreloadCacheAd(Integer requestCode) {
        LogUtils.debug(AppConstants.appNameDefault,
                "getPreLoadCacheAd = " + requestCode);
        AdModuleInfoBean moduleInfoBean =
                preloadCache.get(requestCode);
        if (moduleInfoBean != null) {
            SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(
                    "sp_ad");
            long saveTime = prefsHelper.getLongOrDefault(String.valueOf(
                    requestCode), 0L);
            if (saveTime != 0) {
                if (System.currentTimeMillis() - saveTime <= DateUtils.HOUR_IN_MILLIS) {
                    LogUtils.debug(AppConstants.appNameDefault, "getPreLoadCacheAd preload ad cache valid and return");
                    return preloadCache.get(requestCode);
                } else {
                    prefsHelper.removeKeys(new String[]{String.valueOf(requestCode)});
                    preloadCache.remove(requestCode);
                    LogUtils.debug(AppConstants.appNameDefault, "preload ad cache have expired");
                }
            }
        }
        LogUtils.debug(AppConstants.appNameDefault, "getPreLoadCacheAd = " + requestCode + "cache no exist");
        return null;
    }

    /**
     * Null beans are ignored, so a failed preload never replaces an older cached ad.
     */
    private void saveToCache(Integer requestCode, AdModuleInfoBean info) {
        if (info != null) {
            LogUtils.debug(AppConstants.appNameDefault,
                    "save to cache requestCode = " +
                    requestCode);
            preloadCache.put(requestCode, info);
            LogUtils.debug(AppConstants.appNameDefault,
                    "<saveCache> has cache requestCode = "
                    + requestCode);
            SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(
                    "sp_ad");
            // The timestamp key is the request code in decimal, e.g. 4097 becomes "4097", in the
            // same "sp_ad" file that holds other keys. The write is asynchronous, so a check made
            // at once may briefly see no time and report no cache.
            prefsHelper.putLongAsync(String.valueOf(requestCode),
                    System.currentTimeMillis());
        }
    }

    /**
     * Stores the ads with their load time and replaces any earlier entry for the same code.
     */
    private void saveFbDilution(int requestCode,
                                ArrayList<NativeAd> nativeAds) {
        if (nativeAds != null) {
            LogUtils.debug(AdLogUtil.getTag(requestCode) + "FB稀释广告：保存缓存");
            FbDilutionAdsBean fbDilutionAdsBean =
                    new FbDilutionAdsBean();
            fbDilutionAdsBean.setRequestCode(requestCode);
            fbDilutionAdsBean.setFbAds(nativeAds);
            fbDilutionAdsBean.setAdsLoadedTime(System.currentTimeMillis());
            fbDilutionCache.put(requestCode, fbDilutionAdsBean);
        }
    }

    /**
     * Removes the preloaded ad, its timestamp and any diluted Facebook ads for the code. It is
     * safe on codes that have nothing cached.
     */
    public void clearCache(Integer requestCode) {
        preloadCache.remove(requestCode);
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(
                "sp_ad");
        prefsHelper.removeKeys(new String[]{String.valueOf(requestCode)});
        clearFbDilution(requestCode);
    }

    private void clearFbDilution(int requestCode) {
        if (fbDilutionCache.get(requestCode) == null) {
            LogUtils.debug(AdLogUtil.getTag(requestCode) + "FB稀释广告：没有此广告的缓存，无法清理");
        } else {
            LogUtils.debug(AdLogUtil.getTag(requestCode) + "FB稀释广告：清理了此广告的缓存");
            fbDilutionCache.remove(requestCode);
        }
    }

    /**
     * Posted to the default EventBus; subscribers tell placements apart by the request code.
     */
    private void postFinishEvent(AdModuleInfoBean bean, int requestCode) {
        AdFinishEvent event = new AdFinishEvent();
        event.setAdModuleInfoBean(bean);
        event.setRequestCode(requestCode);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void postNativeLoadedEvent(ArrayList<NativeAd> nativeAds,
                                       int requestCode) {
        NativeAdsLoadedEvent event = new NativeAdsLoadedEvent();
        event.setRequestCode(requestCode);
        event.setNativeAds(nativeAds);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void handleAdFail(int errorCode, int requestCode) {

    }

    private void postClickEvent(Object adObject, int requestCode){
        AdClickEvent event = new AdClickEvent();
        event.setRequestCode(requestCode);
        event.setAdObject(adObject);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void onAdImageReady(AdModuleInfoBean bean, int requestCode) {

    }

    private void onAdClosed(Object adObject, int requestCode) {

    }

    /**
     * Checks only the first wrapped ad object. A null info bean, a null or empty list, or a
     * non-NativeAd first object all give false.
     */
    private boolean isFbNativeAd(AdModuleInfoBean bean, int requestCode) {
        SdkAdSourceAdInfoBean sourceAdInfoBean =
                bean.getSdkAdSourceAdInfoBean();
        if (sourceAdInfoBean != null) {
            List<SdkAdSourceAdWrapper> adViewList =
                    sourceAdInfoBean.getAdViewList();
            if (adViewList != null) {
                if (adViewList.size() > 0) {
                    SdkAdSourceAdWrapper sdkAdSourceAdWrapper =
                            adViewList.get(0);
                    Object adObject = sdkAdSourceAdWrapper.getAdObject();
                    if (adObject instanceof NativeAd) {
                        LogUtils.debug(AdLogUtil.getTag(requestCode) + "广告: 此广告是fb native广告，进行稀释操作");
                        return true;
                    }
                }
            }
        }
        LogUtils.debug(AdLogUtil.getTag(requestCode) + "广告: 此广告不是fb native广告，不进行稀释操作");
        return false;
    }
}
