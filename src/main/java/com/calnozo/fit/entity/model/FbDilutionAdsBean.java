/*
 * Groups a request code, a list of NativeAd objects and their load time, each written through a
 * setter.
 */
package com.calnozo.fit.entity.model;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Facebook dilution ads cached for a request code, with their load time.
 */
public class FbDilutionAdsBean {

    private int requestCode;
    private ArrayList<NativeAd> fbAds;
    /**
     * Held as a long; the setter stores whatever time value it is given, and 0 means it was never
     * set.
     */
    private long adsLoadedTime;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setFbAds(ArrayList<NativeAd> fbAds) {
        this.fbAds = fbAds;
    }

    public void setAdsLoadedTime(long adsLoadedTime) {
        this.adsLoadedTime = adsLoadedTime;
    }
}
