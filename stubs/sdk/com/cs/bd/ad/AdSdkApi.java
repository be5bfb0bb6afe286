package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;

/**
 * Stand-in for the commercial ad SDK's entry point (no registry serves it). A load answers through
 * the caller's listener, on the main thread, with one plain placeholder ad; nothing goes to a
 * network.
 */
public class AdSdkApi {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void setEnableLog(boolean enable) {
    }

    public static void initSDK(Context context, String packageName, String userId, String goId,
                               String channel, ClientParams params) {
    }

    public static void setGoogleAdvertisingId(Context context, String id) {
    }

    /**
     * Days since the install time; the install day is day 1.
     */
    public static int calculateCDays(Context context, long installTime) {
        long passed = System.currentTimeMillis() - installTime;
        return passed <= 0 ? 1 : (int) (passed / DAY) + 1;
    }

    public static void configIntelligentPreload(Context context, boolean enable) {
    }

    /**
     * The stand-in never marks a user as "no ad".
     */
    public static boolean isNoad(Context context) {
        return false;
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        final AdModuleInfoBean bean = AdModuleInfoBean.placeholder(params.getVirtualModuleId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                params.getListener().onAdInfoFinish(true, bean);
            }
        });
    }
}
