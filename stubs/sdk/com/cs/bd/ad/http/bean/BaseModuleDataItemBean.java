package com.cs.bd.ad.http.bean;

/**
 * Stand-in for the ad SDK's module config: Facebook ids and ad frequency.
 */
public class BaseModuleDataItemBean {

    private final String[] fbIds;
    private final int adFrequency;

    public BaseModuleDataItemBean(String[] fbIds, int adFrequency) {
        this.fbIds = fbIds;
        this.adFrequency = adFrequency;
    }

    public String[] getFbIds() {
        return fbIds;
    }

    public int getAdFrequency() {
        return adFrequency;
    }
}
