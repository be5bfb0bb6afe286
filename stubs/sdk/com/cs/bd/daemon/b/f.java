package com.cs.bd.daemon.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the keep-alive SDK's component helper: enables the named receiver of this app.
 */
public class f {

    public static void a(Context context, String className) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, className),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
