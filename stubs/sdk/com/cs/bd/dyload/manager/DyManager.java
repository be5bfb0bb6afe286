package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

/**
 * Stand-in for the dynamic-loading SDK's manager: it takes the client parameters and loads nothing.
 */
public class DyManager {

    private static DyManager sInstance;

    public static synchronized DyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DyManager();
        }
        return sInstance;
    }

    public void setClientParams(AbsClientParams params) {
    }
}
