/*
 * Pairs the ad SDK's module info bean with the request code it was loaded for. Both are mutable
 * fields filled by setters, and the bean stays null until it is set.
 */
package com.calnozo.fit.entity.event;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Posted when an ad load for a request code finishes.
 */
public class AdFinishEvent {

    private AdModuleInfoBean adModuleInfoBean;
    private int requestCode;

    public AdModuleInfoBean getAdModuleInfoBean() {
        return adModuleInfoBean;
    }

    public void setAdModuleInfoBean(AdModuleInfoBean adModuleInfoBean) {
        this.adModuleInfoBean = adModuleInfoBean;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
