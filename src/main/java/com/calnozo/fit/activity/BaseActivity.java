/*
 * Gives activities a shared shell. onCreate installs a base layout with a title bar, a content
 * container and a left drawer, and setContentView is redirected so each subclass layout is
 * inflated into that container instead of replacing the shell. Subclasses turn the drawer on by
 * overriding hasDrawer. They receive title-button clicks, drawer item clicks, drawer openings and
 * home or recent-apps key events through overridable hooks. onStart and onStop time each visible
 * span and add it to two stored running totals. The second total is uploaded in seconds and reset
 * whenever home or recent apps is pressed.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnozo.fit.adapter.DrawerAdapter;
import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.event.BackToMainPageEvent;
import com.calnozo.fit.entity.listener.DrawerClickListener;
import com.calnozo.fit.entity.model.DrawerModel;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.receiver.HomeWatcherReceiver;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.widget.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Title-bar clicks arrive through the BaseTitleView.ClickListener callback and are split into the
 * left, close and right hooks.
 */
public class BaseActivity extends AppCompatActivity implements BaseTitleView.ClickListener {

    private BaseTitleView titleView;
    private ViewGroup containerLayout;
    private DrawerLayout drawerLayout;
    private RecyclerView drawerRecyclerView;
    private DrawerAdapter drawerAdapter;
    /**
     * Kept current by the drawer listener, so it is only meaningful when hasDrawer returned true.
     */
    private boolean drawerOpened = false;
    /**
     * Set by openDrawer and cleared after the open callback, so onDrawerOpen can tell a
     * programmatic opening from a user swipe.
     */
    private boolean openDrawerRequested = false;
    private HomeWatcherReceiver homeWatcherReceiver;
    private DrawerClickListener drawerClickListener;
    /**
     * Uses elapsedRealtime, which is monotonic and includes deep sleep, so changes to the wall
     * clock cannot make a measured span negative.
     */
    private long startTimeMillis;

    public BaseActivity getSelf() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass method directly because this class's own setContentView inflates
        // into containerLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTimeMillis = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The span covers onStart to onStop. For example, a start at 10000 and a stop at 70000 add
        // 60000 ms to both stored totals.
        long visibleMillis = SystemClock.elapsedRealtime()- this.startTimeMillis;
        long totalTime = SharedPrefsHelper.getInstance("sp_user")
                .getLong("key_app_using_time");
        SharedPrefsHelper.getInstance("sp_user")
                .putLongAsync("key_app_using_time", totalTime + visibleMillis);
        // The second total is kept separately so reportUsingTime can upload it and zero it without
        // touching the first.
        saveUsingTime(visibleMillis);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts replace only the container's children, which keeps the title bar and
        // drawer from the base layout.
        setContentLayout(layoutResID);
    }

    private void init() {
        findViews();
        initReceivers();
        // Runs inside onCreate, before the body of a subclass's onCreate. hasDrawer must therefore
        // answer without relying on fields that the subclass sets there.
        initDrawer();
    }

    private void findViews() {
        titleView = findViewById(R.id.base_title_view);
        titleView.setClickListener(this);
        containerLayout = findViewById(R.id.rl_activity_container);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerRecyclerView = findViewById(R.id.drawer_recycler_view);
    }

    private void initDrawer() {
        setupDrawer();
    }

    private void setupDrawer() {
        // Without a drawer it is locked closed so a swipe cannot reveal it. The adapter then stays
        // null, and setRedPointVisibility becomes a no-op.
        if (!hasDrawer()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        drawerLayout.setStatusBarBackground(R.drawable.main_banner_shape);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Passes true only when the opening came from openDrawer, then clears the flag so
                // a later swipe reports false.
                onDrawerOpen(openDrawerRequested);
                openDrawerRequested = false;
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new DrawerAdapter();
        drawerAdapter.setData(createDrawerItems());
        drawerRecyclerView.setAdapter(drawerAdapter);

        RecyclerItemClickHelper itemClickHelper = new RecyclerItemClickHelper(drawerRecyclerView, drawerAdapter);
        itemClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Clicks are dropped until a subclass calls setDrawerClickListener. The position
                // follows the order from createDrawerItems.
                if (drawerClickListener != null) {
                    drawerClickListener.onDrawerItemClick(view, position);
                }
            }
        });

        drawerAdapter.setClickHelper(itemClickHelper);

        // The reminder dot stays visible until the stored flag becomes true. The feedback and
        // setting dots are hidden, overriding the defaults set in createDrawerItems.
        setRedPointVisibility(0, PreferenceManager
                .getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getBoolean("sp_drawer_reminider_click",false)?View.GONE:View.VISIBLE);
        setRedPointVisibility(1,View.GONE);
        setRedPointVisibility(2,View.GONE);
    }

    /**
     * The order here fixes the indexes used by setRedPointVisibility and by drawer click positions:
     * 0 reminder, 1 feedback, 2 setting.
     */
    private List<DrawerModel> createDrawerItems() {
        List<DrawerModel> list = new ArrayList<>();

        DrawerModel itemReminder = new DrawerModel();
        itemReminder.setItemStrRes(R.string.drawer_menu_reminder);
        itemReminder.setItemIconRes(R.drawable.ic_drawer_reminder);
        itemReminder.setRedPointShow(false);
        list.add(itemReminder);

        DrawerModel itemFeedback = new DrawerModel();
        itemFeedback.setItemStrRes(R.string.drawer_menu_feedback);
        itemFeedback.setItemIconRes(R.drawable.ic_drawer_feedback);
        itemFeedback.setRedPointShow(false);
        list.add(itemFeedback);

        DrawerModel itemSetting = new DrawerModel();
        itemSetting.setItemStrRes(R.string.drawer_menu_setting);
        itemSetting.setItemIconRes(R.drawable.ic_drawer_setting);
        itemSetting.setRedPointShow(false);
        list.add(itemSetting);

        return list;
    }

    public boolean isDrawerOpened() {
        return drawerOpened;
    }
    /**
     * The index follows the createDrawerItems order. Out-of-range indexes, or a call made before
     * the drawer exists, are ignored. Any value other than View.VISIBLE, including INVISIBLE,
     * hides the dot, and the whole list is then redrawn.
     */
    public void setRedPointVisibility(int index, int visible) {
        if (drawerAdapter != null) {
            List<DrawerModel> listAll = drawerAdapter.getData();
            if (!ListUtils.isEmpty(listAll) && listAll.size() > index) {
                DrawerModel item = listAll.get(index);
                item.setRedPointShow(visible == View.VISIBLE);
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void setDrawerClickListener(DrawerClickListener listener) {
        drawerClickListener = listener;
    }

    /**
     * An empty hook. openingByClick is true when the drawer was opened through openDrawer.
     */
    protected void onDrawerOpen(boolean openingByClick) {
    }

    /**
     * Defaults to no drawer. It is read once, during onCreate.
     */
    protected boolean hasDrawer() {
        return false;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        // The flag is set before the drawer opens so the open callback sees it.
        openDrawerRequested = true;
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    private void initReceivers() {
        registerHomeWatcher();
    }

    private void registerHomeWatcher() {
        // The null check keeps a second call from registering the same receiver twice.
        if (homeWatcherReceiver == null) {
            homeWatcherReceiver = new HomeWatcherReceiver();
            homeWatcherReceiver.setListener(new HomeWatcherReceiver.HomeWatcherListener() {
                @Override
                public void onHomeKeyEvent(int event) {
                    // Event code 1 goes to onHomePressed and code 2 to onRecentAppsPressed. Any
                    // other code is ignored.
                    if (event == 1) {
                        onHomePressed();
                    } else if (event == 2) {
                        onRecentAppsPressed();
                    }
                }
            });
            // The receiver listens only to the system CLOSE_SYSTEM_DIALOGS broadcast.
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(homeWatcherReceiver, filter);
        }
    }

    private void unregisterHomeWatcher() {
        if (homeWatcherReceiver != null) {
            unregisterReceiver(homeWatcherReceiver);
        }
    }

    private void setContentLayout(int resId) {
        containerLayout.removeAllViews();
        // Inflating with a null root drops the layout params of the layout's root element. The
        // MATCH_PARENT params below make the content fill the container instead.
        View contentView = LayoutInflater.from(this).inflate(resId, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        containerLayout.addView(contentView, lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done during onCreate.
        unregisterHomeWatcher();
    }

    @Override
    public void onTitleButtonClick(int button) {
        // Codes 1, 2 and 3 map to left, close and right. Other codes do nothing.
        if (button == 1) {
            onLeftButtonClick();
        } else if (button == 2) {
            onCloseButtonClick();
        } else if (button == 3) {
            onRightButtonClick();
        }
    }

    public BaseTitleView getTitleView() {
        return titleView;
    }

    protected void onLeftButtonClick() {

    }

    /**
     * By default the close button simply finishes the activity.
     */
    protected void onCloseButtonClick() {
        finish();
    }

    protected void onRightButtonClick() {

    }

    /**
     * Subclasses that override this without calling super skip the usage-time upload.
     */
    protected void onHomePressed() {
        reportUsingTime();
    }

    protected void onRecentAppsPressed() {
        reportUsingTime();
    }

    /**
     * Subclasses must pair this with unregisterEventBus, since the default EventBus holds the
     * activity until it is unregistered.
     */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    protected void postStatusEvent(int status) {
        EventBus.getDefault().post(new BackToMainPageEvent(status));
    }

    protected void reportUsingTime(){
        long totalTime = SharedPrefsHelper.getInstance("sp_user")
                .getLong("key_app_using_time_new");
        // A total of zero means nothing was recorded since the last report, so no upload happens.
        // Otherwise the stored total is cleared first and then uploaded in whole seconds. For
        // example, 61500 ms is sent as the remark "61", and the sub-second part is lost.
        if(totalTime!=0){
            clearUsingTime();
            LogUtils.debug("zhangsan", "统计应用使用的时长为："+(totalTime/1000));
            StatisticsManager.getInstance().operate(StatisticOperateCode.NEW_USING_TIME).setRemark(totalTime/1000+"").upload();
        }
    }

    private void saveUsingTime(long totalTime){
        // Read-add-write on the second key only. The first key is updated in onStop and never
        // reset here.
        long totalTimeSave = SharedPrefsHelper.getInstance("sp_user")
                .getLong("key_app_using_time_new");
        SharedPrefsHelper.getInstance("sp_user")
                .putLongAsync("key_app_using_time_new", totalTimeSave + totalTime);
    }

    protected void clearUsingTime(){
        LogUtils.debug("zhangsan", "clearAppUseTime");
        // The write is asynchronous, so an immediate read may still return the old total.
        SharedPrefsHelper.getInstance("sp_user")
                .putLongAsync("key_app_using_time_new", 0L);
    }
}
