/*
 * Carries a request code and a list of loaded NativeAd objects. The setter stores the list itself,
 * so later changes to that list show through.
 */
package com.calnozo.fit.entity.event;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Posted when the Facebook dilution ads of a request code are loaded.
 */
public class NativeAdsLoadedEvent {

    private int requestCode;
    private ArrayList<NativeAd> nativeAds;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setNativeAds(ArrayList<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }
}
