/*
 * Displays an ad card by passing the card's ad module info and request code to a CommonAdView. The
 * view is looked up once in findViews and reused each time bind runs.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.widget.ad.CommonAdView;

/**
 * <br>Title: 广告holder
 */
public class AdCardHolder extends BaseCardHolder<AdCard> {

    private CommonAdView adView;

    public AdCardHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_ad);
    }

    @Override
    protected void findViews() {
        adView = itemView.findViewById(R.id.ad_view);
    }

    @Override
    public void bind(AdCard adCard, int position) {
        AdModuleInfoBean adInfoBean = adCard.getAdModuleInfoBean();
        int requestCode = adCard.getRequestCode();
        adView.bindAd(adInfoBean, requestCode);

    }
}
