package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's list of loaded ad objects.
 */
public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> adViewList = new ArrayList<>();

    public void addAdViewObj(SdkAdSourceAdWrapper wrapper) {
        adViewList.add(wrapper);
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
