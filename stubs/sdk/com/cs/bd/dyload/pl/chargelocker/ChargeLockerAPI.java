package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;

/**
 * Stand-in for the charge-locker plug-in: it shows nothing.
 */
public class ChargeLockerAPI {

    public static void stopChargeLockerService(Context context, int reason) {
    }

    public static void setShowLog(Context context, boolean show) {
    }

    public static void initAPI(Context context, String productId, long installTime, int type,
                               String buyChannel, int network) {
    }
}
