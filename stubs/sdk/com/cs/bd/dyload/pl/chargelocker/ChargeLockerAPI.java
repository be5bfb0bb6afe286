package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;

/**
 * Stand-in for the charge-locker plug-in: it records whether it was started and shows nothing.
 */
public class ChargeLockerAPI {

    private static boolean sRunning;

    public static void stopChargeLockerService(Context context, int reason) {
        sRunning = false;
    }

    public static void setShowLog(Context context, boolean show) {
    }

    public static void initAPI(Context context, String productId, long installTime, int type,
                               String buyChannel, int network) {
        sRunning = true;
    }
}
