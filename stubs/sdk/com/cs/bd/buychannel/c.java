package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.a;

/**
 * Stand-in for the attribution (buy-channel) SDK's entry, under the name the app calls. With no
 * attribution service every install is organic.
 */
public class c {

    private static final a ORGANIC = new a("", 0);

    public static a a(Context context) {
        return ORGANIC;
    }
}
