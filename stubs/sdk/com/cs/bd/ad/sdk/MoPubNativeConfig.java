package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

/**
 * Stand-in for the ad SDK's MoPub native settings: the renderer to use.
 */
public class MoPubNativeConfig {

    private final MoPubStaticNativeAdRenderer renderer;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
        this.renderer = renderer;
    }
}
