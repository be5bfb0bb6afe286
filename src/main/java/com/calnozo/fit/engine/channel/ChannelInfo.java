/*
 * Exposes the install's buy-channel values from a bean that the buy-channel SDK returns, held in a
 * static field. init fills it from the application, and getBean fetches it lazily from SportApp's
 * context if a getter runs first. isBuyUser and getUtmSource read the same string, while
 * isAdChannel and getUserFrom read the same int.
 */
package com.calnozo.fit.engine.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calnozo.fit.SportApp;

/**
 * The install's acquisition channel, read from the buy-channel SDK: a buy user has a buy channel
 * (utm source); user-from is the SDK's source code, nonzero for an ad channel.
 */
public class ChannelInfo {

    private static com.cs.bd.buychannel.buyChannel.bean.a channelBean;

    public static void init(Application application) {
        channelBean = com.cs.bd.buychannel.c.a(application);
    }

    private static com.cs.bd.buychannel.buyChannel.bean.a getBean() {
        if (channelBean == null) {
            Context context = SportApp.getContext();
            channelBean = com.cs.bd.buychannel.c.a(context);
        }
        return channelBean;
    }

    public static boolean isBuyUser() {
        return !TextUtils.isEmpty(getBean().f());
    }

    public static boolean isAdChannel() {
        return getBean().c() != 0;
    }

    public static String getUtmSource() {
        return getBean().f();
    }

    public static int getUserFrom() {
        return getBean().c();
    }
}
