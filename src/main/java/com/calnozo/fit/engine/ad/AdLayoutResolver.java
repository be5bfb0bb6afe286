/*
 * Maps an ad request code to the layout resource used to render that placement's native ad. The
 * pause placement picks one of two layouts depending on ChannelInfo.isBuyUser(), and any code not
 * listed yields -1.
 */
package com.calnozo.fit.engine.ad;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import com.calnozo.fit.engine.channel.ChannelInfo;

public final class AdLayoutResolver {

    public static int getLayoutId(int virtualId, int requestCode) {
        int layoutId;
        switch (requestCode) {
            case 4097:
                layoutId = R.layout.layout_ad_prepare;
                break;
            case 4098:
                if (ChannelInfo.isBuyUser()) {
                    layoutId = R.layout.layout_ad_pause_buy;
                } else {
                    layoutId = R.layout.layout_ad_pause_not_buy;
                }
                break;
            case 4100:
                layoutId = R.layout.layout_ad_native_enter_list;
                break;
            case 4101:
                layoutId = R.layout.layout_ad_exit;
                break;
            case 4102:
                layoutId = R.layout.layout_ad_main_page;
                break;
            default:
                // AdLoader treats -1 as having no layout and skips the MoPub renderer setup for
                // that request.
                layoutId = -1;
                break;
        }
        return layoutId;
    }
}
