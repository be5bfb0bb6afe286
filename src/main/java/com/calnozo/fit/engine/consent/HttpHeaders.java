/*
 * Builds a request header value: it fills an HttpHead with the app version code, SDK version,
 * network type, locale country and language, Android ID, a cid read from a string resource and the
 * statistics user ID, serializes it to JSON with Gson, then encrypts the JSON through CryptoUtils.
 * getHeader is the only public entry; it calls buildEncryptedHeader, which calls buildPlainHeader.
 */
package com.calnozo.fit.engine.consent;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import com.cs.statistic.StatisticsManager;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.HttpHead;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.CryptoUtils;
import com.calnozo.fit.utils.DeviceUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;

import java.util.Locale;

/**
 * @description HTTP请求头
 */

public class HttpHeaders {

    public static String getHeader() {
        return buildEncryptedHeader();
    }

    private static String buildEncryptedHeader() {
        String str = buildPlainHeader();
        LogUtils.info("HttpHead", str);
        // Stays empty when encryption throws, so callers get "" instead of an exception and must
        // cope with an empty header.
        String result = "";
        try {
            result = CryptoUtils.encrypt(str, "YOUR_KEY");
        } catch (Exception e) {
            LogUtils.info("HttpHeadDesManager", "加密失败");
        }
        return result;
    }

    private static String buildPlainHeader() {
        HttpHead header = new HttpHead();
        header.setVersionCode(AppUtils.getVersionCode(SportApp.getContext()));
        header.setSdkVersion(AppUtils.getSdkVersion());
        header.setNetworkType(NetworkUtils.getNetworkType(SportApp.getContext()));
        header.setCountry(Locale.getDefault().getCountry().toUpperCase());
        header.setLanguage(Locale.getDefault().getLanguage());
        header.setAndroidId(DeviceUtils.getAndroidId(SportApp.getContext()));
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer, and nothing here catches it, so the exception reaches getHeader's caller.
        int cid = Integer.parseInt(SportApp.getContext().getString(R.string.cfg_commerce_cid));
        header.setCid(cid);
        header.setUserId(StatisticsManager.getUserId(SportApp.getContext()));
        header.setPlatform(1);
        return new com.google.gson.Gson().toJson(header);
    }

}
