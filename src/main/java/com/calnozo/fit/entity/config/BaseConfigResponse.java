/*
 * Gson model of the remote config. Fields start with defaults, and Gson fills only the keys
 * present, so an absent key keeps its default. Each switch is on only for exactly 1, so 0 or any
 * other number turns it off. getRequestParam gives the config id used for the request.
 */
package com.calnozo.fit.entity.config;

import com.google.gson.annotations.SerializedName;

/**
 * The remote config (id 1597) as cached by ContentRepository.requestBaseConfig: the answer map's
 * keys, read back leniently. A key missing from the answer keeps its default here.
 */
public class BaseConfigResponse {
    private static final int CONFIG_ID = 1597;

    // 广告总开关，1 开 0 关
    @SerializedName("ad_switch")
    private int mAdSwitch = 1;
    // 原生广告请求码，用 "_" 分割，如 4100_4102
    @SerializedName("native_ad_codes")
    private String mNativeAdCodes = "4100_4102";
    // 主列表广告卡片序号（从 1 起）
    @SerializedName("ad_count")
    private int mAdCount = 3;
    @SerializedName("rate_us_switch")
    private int mRateUsSwitch = 1;
    @SerializedName("rate_dialog_switch")
    private int mRateDialogSwitch = 1;

    public static int getRequestParam() {
        return CONFIG_ID;
    }

    public boolean isAdEnabled() {
        return mAdSwitch == 1;
    }

    public String getNativeAdCodes() {
        // Returns the raw "_"-separated string; splitting it is left to the caller.
        return mNativeAdCodes;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public boolean isRateUsEnabled() {
        return mRateUsSwitch == 1;
    }

    public boolean isRateDialogEnabled() {
        return mRateDialogSwitch == 1;
    }
}
