package com.cs.bd.ad.params;

/**
 * Stand-in for the ad SDK's set of supported ad source types (one type index here).
 */
public class AdSet {

    private final int adType;

    public AdSet(int adType) {
        this.adType = adType;
    }
}
