/*
 * Shows the about screen: a title, a fixed version label, and click handling for the app icon and
 * the privacy text. Tapping the icon opens the ad debug dialog, but only while the network is
 * connected. Tapping the privacy text opens a web page in the browser. Every finish posts a status
 * event before closing.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.ad.AdDebugSettings;
import com.calnozo.fit.utils.BrowserUtils;
import com.calnozo.fit.utils.NetworkUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private View iconView;
    private TextView versionNameView;
    private TextView privacyPolicyView;

    /**
     * Any exception from starting the activity is swallowed, so the caller gets no signal if the
     * screen fails to open.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        initTitle();
        iconView = findViewById(R.id.iv_app_icon);
        versionNameView = findViewById(R.id.tv_app_version_name);
        privacyPolicyView = findViewById(R.id.tv_app_privacy_policy);
        // Clicks are told apart by comparing the view with these stored fields, so init must run
        // before any click arrives.
        iconView.setOnClickListener(this);
        versionNameView.setText("v1.2.1");
        privacyPolicyView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViews();
    }

    private void findViews() {

    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.about_title);
    }

    @Override
    public void onClick(View v) {
        if (v == iconView) {
            if (NetworkUtils.isConnected(SportApp.getInstance())) {
                AdDebugSettings.getInstance().showDialog(this);
            }
        } else if (v == privacyPolicyView) {
            BrowserUtils.openUrl(this, "http://cdn.workout-app.example/privacy.html");
        }
    }

    @Override
    public void finish() {
        // Status code 8 goes through the base class on each call to finish(), before the activity
        // actually closes.
        postStatusEvent(8);
        super.finish();
    }
}
