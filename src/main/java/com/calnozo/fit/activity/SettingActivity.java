/*
 * Builds the settings list and dispatches taps on its entries. createSettingItems decides which
 * entries appear, two of them conditionally. bindAdapter maps a tapped position back to its entry
 * and switches on that entry's string resource. The result is a rate dialog, an external page, the
 * data collection screen or the about screen. Three of these paths also upload a statistic with
 * entrance 8.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.gdpr.a.a;
import com.calnozo.fit.adapter.SettingAdapter;
import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;
import com.calnozo.fit.engine.AdConfigManager;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.consent.RateDialog;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.SettingsModel;
import com.calnozo.fit.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SettingAdapter settingAdapter;

    /**
     * Any exception from startActivity is caught and dropped, so a failed launch leaves the caller
     * on its current screen without an error.
     */
    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } catch(Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * Order matters: initAdapter creates settingAdapter, and bindAdapter attaches it, so
     * bindAdapter must come after initAdapter.
     */
    private void init() {
        findViews();
        initAdapter();
        bindAdapter();
    }

    private void findViews() {
        initTitle();
        recyclerView =  findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.setting_title);
    }

    private void initAdapter() {
        settingAdapter = new SettingAdapter();
        settingAdapter.setData(createSettingItems());
    }

    /**
     * The list order is the on-screen order: optional rate us, disclaimer, optional permission
     * policy, about. The list therefore holds two to four entries.
     */
    private List<SettingsModel> createSettingItems() {
        List<SettingsModel> settingsModels = new ArrayList<>();

        // When AdConfigManager disables rate us, every later entry moves up one position.
        if (AdConfigManager.getInstance().isRateUsEnabled()) {
            SettingsModel rateUsModel = new SettingsModel();
            rateUsModel.setItemStrRes(R.string.setting_rate_us);
            settingsModels.add(rateUsModel);
        }

        SettingsModel disclaimerModel = new SettingsModel();
        disclaimerModel.setItemStrRes(R.string.setting_disclaimer);
        // The disclaimer and about entries are added unconditionally.
        settingsModels.add(disclaimerModel);

        // permission policy entry only when the privacy SDK asks for it
        if(a.m().l()) {
            SettingsModel permissionPolicyModel = new SettingsModel();
            permissionPolicyModel.setItemStrRes(R.string.setting_permission_policy);
            settingsModels.add(permissionPolicyModel);
        }

        SettingsModel aboutModel = new SettingsModel();
        aboutModel.setItemStrRes(R.string.setting_about);
        settingsModels.add(aboutModel);

        return settingsModels;
    }

    private void bindAdapter() {
        recyclerView.setAdapter(settingAdapter);
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(recyclerView, settingAdapter);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                // position indexes the list built by createSettingItems.
                SettingsModel settingsModel = settingAdapter.getData().get(position);
                // Dispatching on the string resource rather than the position keeps taps correct
                // whichever optional entries were left out; for example, with rate us off,
                // position 0 is the disclaimer.
                switch (settingsModel.getItemStrRes()) {
                    case R.string.setting_rate_us:
                        rateUs();
                        break;
                    case R.string.setting_disclaimer:
                        BrowserUtils.openUrl(SettingActivity.this,
                                "http://resource.cdn.example/privacy/workout_privacy.html");
                        StatisticsManager.getInstance().operate(StatisticOperateCode.SETTING_DISCLAIMER).setEntrance("8").upload();
                        break;
                    case R.string.setting_permission_policy:
                        DataCollectionActivity.start(SettingActivity.this);
                        break;
                    case R.string.setting_about:
                        AboutActivity.start(SettingActivity.this);
                        StatisticsManager.getInstance().operate(StatisticOperateCode.SETTING_ABOUT).setEntrance("8").upload();
                        break;
                }
            }
        });
        settingAdapter.setClickHelper(clickHelper);
    }

    /**
     * Whether a dialog appears is left to RateDialog.showRateDialogIfNeeded, but the statistic is
     * uploaded on every tap.
     */
    private void rateUs() {
        RateDialog.showRateDialogIfNeeded(this);
        StatisticsManager.getInstance().operate(StatisticOperateCode.SETTING_RATE).setEntrance("8").upload();
    }

}
