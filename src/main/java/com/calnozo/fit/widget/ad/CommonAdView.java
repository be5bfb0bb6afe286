/*
 * bindAd replaces this frame's children with the native ad layout that AdLayoutResolver gives for
 * the request code. When the resolver has none, it uses the main-page layout instead. It keeps the
 * first ad object of the bean's SDK info, shows it as the title when it is text, and wires the
 * action and banner views to post a click event. The close button first takes the view off
 * AdViewHost, then posts a close event.
 */
package com.calnozo.fit.widget.ad;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.calnozo.fit.engine.ad.AdLayoutResolver;
import com.calnozo.fit.entity.event.AdClickEvent;
import com.calnozo.fit.entity.event.AdCloseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one loaded ad in the native layout of its request code (AdLayoutResolver). A click on the
 * ad posts AdClickEvent, the close button AdCloseEvent, both for that request code.
 */
public class CommonAdView extends FrameLayout {

    private int requestCode;
    private Object adObject;

    public CommonAdView(Context context) {
        super(context);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAd(AdModuleInfoBean bean, int requestCode) {
        this.requestCode = requestCode;
        // Rebinding clears the old layout. A null bean then leaves the view empty, but the request
        // code is still updated.
        removeAllViews();
        if (bean == null) {
            return;
        }
        int layoutId = AdLayoutResolver.getLayoutId(8199, requestCode);
        // -1 means the resolver has no layout for this code, so the main-page layout is used.
        LayoutInflater.from(getContext()).inflate(layoutId != -1 ? layoutId : R.layout.layout_ad_main_page, this);
        SdkAdSourceAdInfoBean info = bean.getSdkAdSourceAdInfoBean();
        // Only the first entry of the ad view list is used. Missing info, a null list or an empty
        // list leave adObject null.
        adObject = info != null && info.getAdViewList() != null && !info.getAdViewList().isEmpty()
                ? info.getAdViewList().get(0).getAdObject() : null;
        // Only text objects are shown; any other object keeps the layout's own title.
        if (adObject instanceof CharSequence) {
            ((TextView) findViewById(R.id.tv_ad_title)).setText((CharSequence) adObject);
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickEvent event = new AdClickEvent();
                // The code and the ad object are read from the fields when the click happens, not
                // when the listener is created.
                event.setRequestCode(CommonAdView.this.requestCode);
                event.setAdObject(adObject);
                EventBus.getDefault().post(event);
            }
        };
        findViewById(R.id.tv_ad_action).setOnClickListener(clickListener);
        findViewById(R.id.iv_ad_banner).setOnClickListener(clickListener);
        findViewById(R.id.iv_ad_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed only if AdViewHost is currently showing it; otherwise the
                // event is still posted.
                AdViewHost.dismiss(CommonAdView.this);
                AdCloseEvent event = new AdCloseEvent();
                event.setRequestCode(CommonAdView.this.requestCode);
                EventBus.getDefault().post(event);
            }
        });
    }
}
