package com.cs.bd.ad.sdk;

/**
 * Stand-in for the ad SDK's MoPub settings holder.
 */
public class MoPubAdConfig {

    private MoPubNativeConfig nativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        nativeConfig = config;
        return this;
    }
}
