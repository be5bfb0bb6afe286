package com.cs.bd.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the keep-alive (daemon) SDK's entry, under the name the app calls: it keeps the
 * config it is given and, while the config's switch is on, starts each pair's service. Turning it
 * off sets the same switch and stops them.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private b_2 config;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    public void a(Context context) {
        if (config == null || !config.enabled) {
            return;
        }
        for (b_2.a pair : config.pairs) {
            context.startService(serviceIntent(pair));
        }
    }

    public void a(Context context, boolean enable) {
        if (config == null) {
            return;
        }
        config.a(enable);
        if (enable) {
            a(context);
            return;
        }
        for (b_2.a pair : config.pairs) {
            context.stopService(serviceIntent(pair));
        }
    }

    private static Intent serviceIntent(b_2.a pair) {
        return new Intent().setComponent(new ComponentName(pair.packageName, pair.serviceName));
    }
}
