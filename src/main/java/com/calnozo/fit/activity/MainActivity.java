/*
 * Hosts the home screen: a ViewPager over a fragment list holding one MainFragment, plus a drawer
 * whose items open the reminder, feedback and settings screens. Creation reads the entry point
 * from the intent, reports it, prepares TTS and music, shows the reminder guide once and requests
 * permissions. onDestroy releases TTS and music. Activity results and left-button, close, home and
 * recent-apps events are forwarded to the fragment at currentIndex, which only initData sets, to
 * 0. Back closes an open drawer first; otherwise the app exits only on a second press within two
 * seconds.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calnozo.fit.adapter.MainPagerAdapter;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.consent.MusicPlayer;
import com.calnozo.fit.engine.tts.TtsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.listener.DrawerClickListener;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.main.BaseFragment;
import com.calnozo.fit.main.MainFragment;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.PermissionUtils;
import com.calnozo.fit.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements DrawerClickListener {

    /**
     * Extra key for the entry point; readEntryPoint falls back to 1 when the intent carries no
     * such extra.
     */
    private static final String KEY_ENTRY = "key_entry";

    private ViewPager viewPager;

    private List<BaseFragment> fragments;

    /** The index of current fragment */
    private int currentIndex;

    private MainPagerAdapter pagerAdapter;

    /**
     * Sent as the entrance of the ENTER_APP statistic; it stays 1 unless the launching intent
     * carries another value.
     */
    private int entryPoint = 1;

    /**
     * Time of the back press that showed the exit toast; 0 means no press is pending.
     */
    private long lastBackPressTime = 0;

    public static void start(Context context, int entryPoint) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_ENTRY, entryPoint);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
        LogUtils.debug("language", Locale.getDefault().toString() + " " + getString(R.string.supported_language));
        // Only the request is made here; onRequestPermissionsResult just logs whether the
        // permissions were granted.
        PermissionUtils.requestPermissions(this);
    }

    @Override
    protected boolean hasDrawer() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ListUtils.isEmpty(fragments)) {
            // Results go only to the current fragment; the guard covers a list that is null or
            // empty.
            fragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            LogUtils.info("PermissionRequest", "MainActivity: onRequestPermissionsResult");
            if (PermissionUtils.hasPermissions(this)) {
                LogUtils.info("PermissionRequest", "申请权限成功");
            } else {
                LogUtils.info("PermissionRequest", "申请权限失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Releases the TTS and music player that initData prepared.
        TtsManager.getInstance().shutdown();
        MusicPlayer.getInstance().release();

        reportUsingTime();
    }

    /**
     * Order matters: readEntryPoint reads entryPoint before initData reports it, and initData
     * builds fragments before initViewPager hands them to the adapter.
     */
    private void init() {
        readEntryPoint();
        findViews();
        initData();
        initViewPager();
    }

    private void readEntryPoint() {
        Intent intent = getIntent();
        if (intent != null) {
            entryPoint = intent.getIntExtra(KEY_ENTRY, 1);
        }
    }

    private void findViews() {
        viewPager = findViewById(R.id.main_view_pager);
    }

    private void initData() {
        reportEnterApp();
        TtsManager.getInstance().init();
        MusicPlayer.getInstance().prepare();

        fragments = createFragments();
        currentIndex = 0;
        showReminderGuideOnce();
    }

    private void showReminderGuideOnce() {
        // The flag is saved right after the guide is launched, not when the user finishes it, so
        // leaving the guide early still counts as shown.
        boolean shown = SharedPrefsHelper.getInstance("sp_user").getBoolean("show_reminder_guide");
        if (!shown) {
            ReminderGuideActivity.start(this);
            SharedPrefsHelper.getInstance("sp_user").putBoolean("show_reminder_guide", true);
        }
    }

    private void initViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Keeps every page alive off screen; with the single fragment the limit is 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        setDrawerClickListener(this);
    }

    private List<BaseFragment> createFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MainFragment());

        return fragments;
    }

    /**
     * Only index 0 has a red point to hide here; other indices leave the points as they are.
     */
    private void hideRedPoint(int currentIndex) {
        switch (currentIndex) {
            case 0:
                setRedPointVisibility(currentIndex, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerItemClick(View view, int index) {
        closeDrawer();
        hideRedPoint(index);
        // Drawer indices map to screens: 0 is reminder, 1 is feedback, 2 is settings, and any
        // other index only closes the drawer.
        PreferenceManager prefs = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);

        switch (index) {
            case 0:
                // The reminder tap is committed to preferences before the reminder screen opens.
                prefs.setBoolean("sp_drawer_reminider_click", true);
                prefs.commit();

                ReminderActivity.start(this);

                // Each drawer statistic is sent with position "2".
                StatisticsManager.getInstance().operate(StatisticOperateCode.DRAWER_REMINDER)
                        .setPosition("2").upload();
                break;
            case 1:

                FeedBackActivity.start(this);
                StatisticsManager.getInstance().operate(StatisticOperateCode.DRAWER_FEEDBACK)
                        .setPosition("2").upload();

                break;

            case 2:
                SettingActivity.start(this);
                StatisticsManager.getInstance().operate(StatisticOperateCode.DRAWER_SETTING)
                        .setPosition("2").upload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpened()) {
            closeDrawer();
        } else {
            // Exit only when back is pressed twice within two seconds
            long currentTime = System.currentTimeMillis();
            // Presses at t and t+1500 ms exit. Presses at t and t+2500 ms show the toast twice,
            // and the second press starts a new window. The first press always shows the toast,
            // because lastBackPressTime starts at 0.
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;
                ToastUtils.show(getString(R.string.toast_click_back_again));
            } else {
                // Reset so that a later return to this screen starts a new two-press window.
                lastBackPressTime = 0;
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onLeftButtonClick() {
        super.onLeftButtonClick();
        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onLeftButtonClick();
        }

        openDrawer();
        // The sp_drawer_opened preference is written only the first time the drawer is opened this
        // way.
        markDrawerOpened();
    }

    @Override
    protected void onDrawerOpen(boolean openingByClick) {
        super.onDrawerOpen(openingByClick);
        // The remark is "1" when the title button opened the drawer and "0" when it was swiped open.
        getTitleView().getRedPointIv().setVisibility(View.GONE);
        StatisticsManager.getInstance().operate(StatisticOperateCode.DRAWER_OPEN)
                .setRemark(openingByClick ? "1" : "0")
                .upload();
    }

    private void markDrawerOpened() {

        PreferenceManager prefs = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);

        boolean isDrawerOpened = prefs.getBoolean("sp_drawer_opened", false);
        if (!isDrawerOpened) {
            prefs.setBoolean("sp_drawer_opened", true);
            prefs.commit();
        }
    }

    @Override
    protected void onCloseButtonClick() {
        // The fragment gets the close event first; the activity's default runs only when the
        // fragment returns false or there is no fragment.
        if (ListUtils.isEmpty(fragments) || !fragments.get(currentIndex).onCloseButtonClick()) {
            super.onCloseButtonClick();
        }
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();

        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onHomePressed();
        }
    }

    @Override
    protected void onRecentAppsPressed() {
        super.onRecentAppsPressed();

        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onRecentAppsPressed();
        }
    }

    private void reportEnterApp() {
        StatisticsManager.getInstance().operate(StatisticOperateCode.ENTER_APP)
                .setEntrance(String.valueOf(entryPoint))
                .upload();
    }
}
