package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Stand-in for the ad SDK's loaded-ad bean. The stand-in SDK only makes one plain placeholder ad,
 * whose ad object is its title text.
 */
public class AdModuleInfoBean {

    public static final int AD_TYPE_PLACEHOLDER = 2;

    private final int adType;
    private final BaseModuleDataItemBean moduleDataItemBean;
    private final SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;

    public AdModuleInfoBean(int adType, BaseModuleDataItemBean moduleDataItemBean,
                            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean) {
        this.adType = adType;
        this.moduleDataItemBean = moduleDataItemBean;
        this.sdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
    }

    public static AdModuleInfoBean placeholder(int virtualModuleId) {
        SdkAdSourceAdInfoBean info = new SdkAdSourceAdInfoBean();
        info.addAdViewObj(new SdkAdSourceAdWrapper("Ad " + virtualModuleId));
        return new AdModuleInfoBean(AD_TYPE_PLACEHOLDER, new BaseModuleDataItemBean(null, 0), info);
    }

    public int getAdType() {
        return adType;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAdSourceAdInfoBean;
    }
}
