/*
 * A list card carrying an ad module bean and its request code. Its view type is fixed to
 * ViewType.AD, so even a card with no bean yet still reports the ad type.
 */
package com.calnozo.fit.entity.model.card;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * An ad in the main list, shown by AdCardHolder.
 */
public class AdCard extends BaseCard {

    private AdModuleInfoBean adModuleInfoBean;
    private int requestCode;

    @Override
    public int getViewType() {
        return ViewType.AD;
    }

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
