/*
 * Holds the latest base config pushed by ContentRepository's LiveData and answers ad and rating
 * questions from it. The lazily created singleton subscribes on the main thread when it is
 * constructed. Each change replaces the volatile config field, which any thread may read. Callers
 * therefore get answers from whichever response arrived last, and they never deal with null
 * themselves.
 */
package com.calnozo.fit.engine;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.Arrays;

/**
 * Ad and rating switches from the cached remote config (ContentRepository cache 1597). Until a
 * config is cached, BaseConfigResponse's defaults apply.
 */
public class AdConfigManager {

    /**
     * Shared fallback returned while no response has arrived or when the LiveData delivers null.
     */
    private static final BaseConfigResponse DEFAULT_CONFIG = new BaseConfigResponse();

    /**
     * volatile so a value written by the main-thread observer is visible to callers on other
     * threads.
     */
    private volatile BaseConfigResponse config;
    // Kept so that the cache's weakly held table observer lives as long as this object.
    private LiveData<BaseConfigResponse> configLive;

    private AdConfigManager() {
        // LiveData must be observed on the main thread; the latest cached config is kept.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                configLive = ContentRepository.getInstance().getBaseConfigLive();
                configLive.observeForever(
                        new Observer<BaseConfigResponse>() {
                            @Override
                            public void onChanged(BaseConfigResponse response) {
                                config = response;
                            }
                        });
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is built, and the subscription posted, on the first call here, not
     * when AdConfigManager is loaded.
     */
    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BaseConfigResponse getConfig() {
        // Reads the field once into a local so the null check and the return see the same value
        // even if the observer writes in between.
        BaseConfigResponse current = config;
        return current != null ? current : DEFAULT_CONFIG;
    }

    public boolean isAdEnabled() {
        return getConfig().isAdEnabled();
    }

    /**
     * True when the request code is listed among the native ad codes ("4100_4102").
     */
    public boolean isNativeAd(int requestCode) {
        String codes = getConfig().getNativeAdCodes();
        // Codes are split on underscores and compared as strings. With "4100_4102", request code
        // 4102 matches and 410 does not. A null or empty list means no code is native.
        return !TextUtils.isEmpty(codes)
                && Arrays.asList(codes.split("_")).contains(String.valueOf(requestCode));
    }

    /**
     * The main list's ad card position, counted from 1.
     */
    public int getAdCount() {
        return getConfig().getAdCount();
    }

    public boolean isRateUsEnabled() {
        return getConfig().isRateUsEnabled();
    }

    public boolean isRateDialogEnabled() {
        return getConfig().isRateDialogEnabled();
    }

    private static final class InstanceHolder {

        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }
}
