package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Stand-in for the ad SDK manager; only its load listener type is used.
 */
public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean bean);

        void onAdImageFinish(AdModuleInfoBean bean);

        void onAdFail(int errorCode);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }
}
