package com.cs.bd.ad.sdk.bean;

/**
 * Stand-in for the ad SDK's wrapper around one ad network object.
 */
public class SdkAdSourceAdWrapper {

    private final Object adObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
