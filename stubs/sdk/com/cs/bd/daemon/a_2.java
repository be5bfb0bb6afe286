package com.cs.bd.daemon;

import android.content.Context;

/**
 * Stand-in for the keep-alive (daemon) SDK's entry, under the name the app calls: it keeps the
 * service/receiver config and whether the daemon is on; it restarts nothing.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private b_2 config;
    private boolean running;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    public void a(Context context) {
        running = config != null;
    }

    public void a(Context context, boolean enable) {
        running = enable && config != null;
    }
}
