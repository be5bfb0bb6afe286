package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's NativeAd: a plain placeholder ad for one placement.
 */
public class NativeAd {

    private final String placementId;

    /**
     * Audience Network's NativeAd fetches its content through loadAd and then exposes the ad's
     * text and images; this stub only keeps the placement id and loads nothing.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }
}
