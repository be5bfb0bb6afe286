package com.cs.bd.fwad.api;

import android.content.Context;

/**
 * Stand-in for the float-window ad SDK: it shows no window.
 */
public class FwadApi {

    public static void closeFloatWindow(Context context, boolean close) {
    }

    public static void setOtherParams(Context context, Params params) {
    }

    public static void init(Context context, String buyChannel, int userFrom, String networkType) {
    }

    public static void setsTestServer(boolean testServer) {
    }

    public static class Params {
        public Params setInstallTime(long installTime) {
            return this;
        }

        public void setIsUpgradeUser(boolean upgradeUser) {
        }
    }
}
