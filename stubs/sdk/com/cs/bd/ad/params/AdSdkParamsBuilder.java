package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

/**
 * Stand-in for the ad SDK's load parameters and their builder. Only what a load needs is kept.
 */
public class AdSdkParamsBuilder {

    private final int virtualModuleId;
    private final AdSdkManager.ILoadAdvertDataListener listener;

    private AdSdkParamsBuilder(Builder builder) {
        virtualModuleId = builder.virtualModuleId;
        listener = builder.listener;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public AdSdkManager.ILoadAdvertDataListener getListener() {
        return listener;
    }

    public static class Builder {
        private final int virtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener listener;

        public Builder(Context context, int virtualModuleId, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            this.virtualModuleId = virtualModuleId;
            this.listener = listener;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean need) {
            return this;
        }

        public Builder isRequestData(boolean need) {
            return this;
        }

        public Builder userFrom(int userFrom) {
            return this;
        }

        public Builder buyuserchannel(String channel) {
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            return this;
        }

        public Builder appMonetApplicationId(String id) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
