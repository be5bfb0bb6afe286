package com.cs.bd.fwad.api;

import android.content.Context;

/**
 * Stand-in for the float-window ad SDK: it keeps its settings and shows no window.
 */
public class FwadApi {

    private static Params sParams;
    private static boolean sInitialized;
    private static boolean sTestServer;

    public static void closeFloatWindow(Context context, boolean close) {
        sInitialized = false;
    }

    public static void setOtherParams(Context context, Params params) {
        sParams = params;
    }

    public static void init(Context context, String buyChannel, int userFrom, String networkType) {
        sInitialized = true;
    }

    public static void setsTestServer(boolean testServer) {
        sTestServer = testServer;
    }

    public static class Params {
        private long installTime;
        private boolean upgradeUser;

        public Params setInstallTime(long installTime) {
            this.installTime = installTime;
            return this;
        }

        public Params setIsUpgradeUser(boolean upgradeUser) {
            this.upgradeUser = upgradeUser;
            return this;
        }
    }
}
