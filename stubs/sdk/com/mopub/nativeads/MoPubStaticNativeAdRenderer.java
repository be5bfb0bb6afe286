package com.mopub.nativeads;

/**
 * Stand-in for MoPub's static native renderer; it only holds its ViewBinder.
 */
public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    /**
     * MoPub's renderer inflates the binder's layout and fills its views with the ad's title, text,
     * images and call to action; this stub only keeps the binder and renders nothing.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
