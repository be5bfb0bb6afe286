/*
 * Shows one preloaded ad full-screen and closes itself once that ad is dismissed or clicked. start
 * launches the activity with a request code in the intent. onCreate takes the cached ad for that
 * code from AdManager, clears the cache entry and binds the ad into CommonAdView; if nothing is
 * cached it finishes at once. The activity stays registered on the default EventBus from onCreate
 * to onDestroy, and it reacts only to close and click events that carry its own request code.
 */
package com.calnozo.fit.activity.ad;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.event.AdClickEvent;
import com.calnozo.fit.entity.event.AdCloseEvent;
import com.calnozo.fit.widget.ad.CommonAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenAdActivity extends AppCompatActivity {
    private int requestCode;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        // Without NEW_TASK, Android refuses startActivity from a non-activity Context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request_code", requestCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ad);
        EventBus.getDefault().register(this);

        // A missing extra falls back to request code 0.
        requestCode = getIntent().getIntExtra("request_code", 0);
        AdModuleInfoBean adModuleInfoBean = AdManager.getInstance().getPreloadCacheAd(requestCode);
        if (adModuleInfoBean == null) {
            finish();
            return;
        }

        // The cache entry is cleared as soon as the ad is taken, before the ad is bound.
        AdManager.getInstance().clearCache(requestCode);

        CommonAdView adView = findViewById(R.id.ad_view);
        adView.bindAd(adModuleInfoBean, requestCode);

        ImageView iv = findViewById(R.id.iv_enter_list_bg);
        if (iv != null) {
            iv.setImageResource(R.drawable.ad_enter_list_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        // Other ads post their events on the same bus, so only a matching request code closes this
        // screen.
        if (event.getRequestCode() == requestCode) {
            finish();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getRequestCode() == requestCode) {
            finish();
        }
    }
}
