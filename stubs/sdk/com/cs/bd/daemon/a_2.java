package com.cs.bd.daemon;

import android.content.Context;

/**
 * Stand-in for the keep-alive (daemon) SDK's entry, under the name the app calls: it takes the
 * service/receiver config and the on/off calls; it restarts nothing.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b_2 config) {
    }

    public void a(Context context) {
    }

    public void a(Context context, boolean enable) {
    }
}
