/*
 * Reports the active network as one of three int codes, and derives the wifi check and the text
 * name from that code. It also reads the commerce ids and channel from string resources. The
 * test-server and debug checks both follow LogUtils.isDebug.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import absworkout.butt.homeworkout.fitness.loseweight.R;

/**
 * Network state and the channel values the SDKs and the server are given.
 */
public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null, which every caller treats as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkState(context) == NETWORK_WIFI;
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected, such as one still connecting, counts as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than wifi, for example ethernet, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        // Unknown codes also fall to "none", though getNetworkState only returns the three
        // constants.
        switch (getNetworkState(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    public static String getCid(Context context) {
        // Read from string resources, so the value ships with the build rather than coming from
        // the server.
        return context.getString(R.string.cfg_commerce_cid);
    }

    public static String getProductId(Context context) {
        return context.getString(R.string.cfg_commerce_product_id);
    }

    public static String getChannel(Context context) {
        return context.getString(R.string.cfg_commerce_channel);
    }

    /**
     * The release build never uses the test server.
     */
    public static boolean isTestServer(Context context) {
        // LogUtils.DEBUG is a constant false, so this and isDebug always return false.
        return isDebug(context);
    }

    public static boolean isDebug(Context context) {
        return LogUtils.isDebug();
    }
}
