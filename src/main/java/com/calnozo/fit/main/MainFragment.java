/*
 * Builds the main screen: a stats banner and a sectioned RecyclerView of training-camp and course
 * cards, with an optional ad card. The list comes from MainViewModel. Its LiveData observer turns
 * each module into cards and records a section header at each module's first card. One second
 * after loading starts, an ad with request code 4102 is requested, and the AdFinishEvent,
 * AdCloseEvent and AdClickEvent handlers insert or remove its card. Each resume redraws the banner
 * from TrainingEngineSetup totals. It also may show the rate dialog, based on counters and flags
 * in the "sp_workout_file_name" preferences.
 */
package com.calnozo.fit.main;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.adapter.CourseAdapter;
import com.calnozo.fit.decoration.SectionHeaderDecoration;
import com.calnozo.fit.engine.AdConfigManager;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.consent.RateDialog;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.entity.event.AdClickEvent;
import com.calnozo.fit.entity.event.AdCloseEvent;
import com.calnozo.fit.entity.event.AdFinishEvent;
import com.calnozo.fit.entity.event.BackToMainPageEvent;
import com.calnozo.fit.entity.event.CourseUpdateEvent;
import com.calnozo.fit.entity.event.RefreshTrainingCampEvent;
import com.calnozo.fit.entity.event.ScrollExposureEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.entity.viewmodel.MainViewModel;
import com.calnozo.fit.utils.RxSchedulers;
import com.calnozo.fit.widget.RotationLoadingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private CourseAdapter courseAdapter;
    private ImageView mainBanner;
    /**
     * Holds the course names already reported by onShowItem, so each name's exposure is uploaded
     * once per fragment instance.
     */
    private Set<String> shownCourseNames = new HashSet<>();
    private View reportDataView;
    private TextView allMinText;
    private TextView allMinUnitText;
    private TextView thisWeekDayText;
    private TextView thisWeekMinText;
    private TextView thisWeekMinUnitText;
    private TextView thisWeekCalText;

    private View networkErrorView;

    private RotationLoadingView loadingView;

    /**
     * Holds the ad card currently in the list. The list observer inserts it again after every
     * rebuild, and onAdFinish takes a new ad only while this field is null.
     */
    private AdCard adCard;

    private SectionHeaderDecoration itemDecoration;

    private MainViewModel viewModel;

    /**
     * On the first resume the banner is filled at once; on later resumes it is filled after a
     * one-second delay through refreshRunnable.
     */
    private boolean firstResume = true;
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateBannerStats();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Returns true once at least three actions are counted. A missing key reads as 0 and gives
     * false, and so does the -1 marker.
     */
    private boolean hasFinishedEnoughActions() {
        PreferenceManager preferenceManager =
                PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        int count = preferenceManager.getInt("sp_action_finished_count", 0);
        return count != -1 && count >= 3;  // -1 表示已处理
    }

    /**
     * Writes -1 instead of 0, so the count is marked as used; commit makes the change persistent.
     */
    private void resetFinishedActionCount() {
        PreferenceManager preferenceManager =
                PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        preferenceManager.setInt("sp_action_finished_count", -1);
        preferenceManager.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        // Drops any banner refresh still pending, so refreshRunnable does not fire after the
        // fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The views must be bound before the data is observed, because the observer and
        // showLoading use these fields.
        bindViews(view);
        observeMainData();
    }

    private void bindViews(View view) {
        setupToolbar();
        RecyclerView recyclerView = view.findViewById(R.id.course_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseAdapter = new CourseAdapter();
        recyclerView.setAdapter(courseAdapter);

        // 课程表
        itemDecoration = new SectionHeaderDecoration();
        recyclerView.addItemDecoration(itemDecoration);


        mainBanner = view.findViewById(R.id.iv_main_banner);
        reportDataView = view.findViewById(R.id.rl_report_data);
        allMinText = view.findViewById(R.id.tv_all_min);
        allMinUnitText = view.findViewById(R.id.tv_all_min_unit);
        thisWeekDayText = view.findViewById(R.id.tv_this_week_day);
        thisWeekMinText = view.findViewById(R.id.tv_this_week_min);
        thisWeekMinUnitText = view.findViewById(R.id.tv_this_week_min_unit);
        thisWeekCalText = view.findViewById(R.id.tv_this_week_cal);
        networkErrorView = view.findViewById(R.id.view_network_error);
        loadingView = view.findViewById(R.id.iv_loading);

        reportDataView.setOnClickListener(this);
        allMinText.setOnClickListener(this);
        thisWeekDayText.setOnClickListener(this);
        thisWeekMinText.setOnClickListener(this);
        thisWeekCalText.setOnClickListener(this);
        view.findViewById(R.id.rl_center_total_min).setOnClickListener(this);
        view.findViewById(R.id.tv_all_min_unit).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_cal).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_day).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_min).setOnClickListener(this);
        view.findViewById(R.id.tv_refresh).setOnClickListener(this);

        // The spinner stays visible until the first list arrives; the observer hides it.
        showLoading();
    }

    private void setupToolbar() {
        getToolbarHolder().getTitleView().getDrawerMenuIv().setVisibility(View.VISIBLE);

        // The red point is shown only until the "sp_drawer_opened" preference records that the
        // drawer was opened.
        getToolbarHolder().getTitleView().getRedPointIv().setVisibility(isDrawerOpened() ? View.GONE : View.VISIBLE);
        getToolbarHolder().getTitleView().getLeftBackIv().setVisibility(View.GONE);
        getToolbarHolder().getTitleView().setTitleContent(com.base.services.conf.R.string.app_name);
    }

    private boolean isDrawerOpened() {
        PreferenceManager preferenceManager =
                PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        return preferenceManager.getBoolean("sp_drawer_opened", false);
    }

    private void observeMainData() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes for this fragment.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.getMainList().observe(this, new Observer<List<MainListModule>>() {
            @Override
            public void onChanged(List<MainListModule> mainListModules) {
                hideLoading();
                // An empty list is treated as a network failure and shows networkErrorView, which
                // offers the refresh button.
                if (mainListModules.size() > 0) {
                    networkErrorView.setVisibility(View.GONE);
                    // Headers from the previous list are cleared first, because every header is
                    // keyed by a card position in the new list.
                    itemDecoration.clearHeaders();
                    List<BaseCard> cards = new ArrayList<>();
                    for (MainListModule module : mainListModules) {
                        List<TrainingCamp> trainingCampList = module.getTrainingCampList();
                        List<Course> courseList = module.getCourseList();
                        // A module that carries training camps is headed by the plan string rather
                        // than by its own name.
                        String moduleName = trainingCampList != null ? getString(R.string.plan) : module.getName();
                        // The header is keyed at the module's first card. For example, a module
                        // with 2 camps followed by a module with 3 courses gets headers at 0 and
                        // 2.
                        itemDecoration.putHeader(cards.size(), moduleName);
                        if (trainingCampList != null) {
                            for (TrainingCamp item : trainingCampList) {
                                TrainingCampCard trainingCampCard = new TrainingCampCard();
                                trainingCampCard.setTrainingCamp(item);
                                cards.add(trainingCampCard);
                            }
                        }

                        if (courseList != null) {
                            for (Course item : courseList) {
                                CourseCard card = new CourseCard();
                                card.setCourse(item);
                                cards.add(card);
                            }
                        }
                    }

                    courseAdapter.setCards(cards);
                    // The cards built above never include the ad, so the held ad card is added
                    // again at its configured index.
                    if (adCard != null) {
                        courseAdapter.insertCard(getAdInsertIndex(),adCard);
                        // The decoration gets the same index as the adapter, so both change at the
                        // same position.
                        itemDecoration.insertSpaceAt(getAdInsertIndex());
                    }



                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
        // This load's result reaches the observer registered above.
        viewModel.refresh();
        //广告请求
        Observable.timer(1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new RxSchedulers.SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The ad handlers below act only on events that carry this same request
                        // code, 4102.
                        AdManager.getInstance().loadAd(4102);
                    }
                });

        //页面展示
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_MAIN).upload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rate dialog is checked again on every resume; checkRateDialog's stored limits decide
        // whether it shows.
        checkRateDialog();
        refreshBanner();
    }

    private void refreshBanner() {

        // The old image and background are cleared, and a flat colour is set in their place.
        mainBanner.setBackground(null);
        mainBanner.setImageBitmap(null);
        mainBanner.setBackgroundColor(Color.parseColor("#dbe3f0"));
        reportDataView.setVisibility(View.VISIBLE);

        if (firstResume) {
            updateBannerStats();
        } else {
            // Later resumes defer the refresh by 1000 ms through the handler, which onDestroy
            // cancels.
            handler.postDelayed(refreshRunnable, 1000);
        }
        firstResume = false;
    }

    private void updateBannerStats() {

        // A delayed refresh can fire after the activity has gone or started finishing, so nothing
        // is touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // prepare runs before any total is read, and the getters below depend on it.
        TrainingEngineSetup.prepare();

        // 总时长
        float totalSeconds = TrainingEngineSetup.getTotalSeconds();
        allMinText.setText(formatDuration(totalSeconds));
        allMinUnitText.setText(formatTimeUnit(totalSeconds));

        // 本周天数
        thisWeekDayText.setText(String.valueOf(TrainingEngineSetup.getWeekDays()));

        // 本周时长
        float weekSeconds = TrainingEngineSetup.getWeekSeconds();
        thisWeekMinText.setText(formatDuration(weekSeconds));
        thisWeekMinUnitText.setText(formatTimeUnit(weekSeconds));

        // 本周消耗
        float weekCal = TrainingEngineSetup.getWeekCalories();
        thisWeekCalText.setText(formatInt(weekCal));
    }

    // 小于60直接取整，否则除以60后四舍五入
    private String formatDuration(float seconds) {
        if (seconds < 0) {
            return "0";
        }

        // For example, 45 s shows "45", and formatTimeUnit pairs it with the seconds unit.
        if (seconds < 60) {
            return String.valueOf((int) seconds);
        }

        // Rounds half up to whole minutes. For example, 89 s gives 1.483 + 0.5 → 1, and 90 s gives
        // 2.0 → 2.
        return String.valueOf((int) (seconds / 60 + 0.5f));
    }

    // 小于60用“秒”，否则用“分钟”
    private String formatTimeUnit(float seconds) {
        // A negative value takes the seconds unit, to match the "0" that formatDuration returns
        // for it.
        if (seconds < 0) {
            return getActivity().getString(R.string.second);
        }

        if (seconds < 60) {
            return getActivity().getString(R.string.second);
        } else {
            return getActivity().getString(R.string.min);
        }
    }

    private String formatInt(float value) {
        // Adding 0.5 and then truncating rounds half up for non-negative values: 12.5 → 13.
        // Negative values truncate toward zero: -0.7 → 0.
        return String.valueOf((int) (value + 0.5f));
    }

    @Override
    public boolean isMainPage() {
        return true;
    }

    private int getAdInsertIndex() {
        int adCount = AdConfigManager.getInstance().getAdCount();
        // The configured count is 1-based: a count of 3 puts the ad at index 2, and a count of 1
        // puts it at index 0.
        return adCount - 1;
    }

    @Subscribe
    public void onAdFinish(AdFinishEvent event) {
        int requestCode = event.getRequestCode();

        // Only the first finished 4102 ad is used. Later ones are ignored while a card is still
        // held.
        if (requestCode == 4102 && adCard == null) {
            // The cache entry for 4102 is cleared once its ad is taken into the card.
            AdManager.getInstance().clearCache(4102);
            AdModuleInfoBean adBean = event.getAdModuleInfoBean();
            adCard = new AdCard();
            adCard.setAdModuleInfoBean(adBean);
            adCard.setRequestCode(4102);
            courseAdapter.insertCard(getAdInsertIndex(),adCard);
            itemDecoration.insertSpaceAt(getAdInsertIndex());
        }
    }

    @Subscribe
    public void onAdClosed(AdCloseEvent event) {
        if (event.getRequestCode() == 4102) {
            // Closing and clicking the list ad are both handled by removing the ad card.
            removeAdCards();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getRequestCode() == 4102) {
            removeAdCards();
        }
    }

    /**
     * 移除列表中的广告卡片
     */
    private void removeAdCards() {
        List<BaseCard> cards = courseAdapter.getCards();
        // Each AdCard found is removed from the adapter and the decoration at the same index, and
        // a full redraw follows.
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card instanceof AdCard) {
                courseAdapter.removeCard(i);
                itemDecoration.removeSpaceAt(i);
                courseAdapter.notifyDataSetChanged();
            }
        }
        // a closed ad is not put back on reload, and the next loaded ad may take its place
        adCard = null;
    }

    @Subscribe
    public void onShowItem(ScrollExposureEvent event) {
        String courseName = event.getName();
        // Set.add returns false for a name that is already in the set, so the upload happens only
        // on a name's first exposure.
        if (shownCourseNames.add(courseName)) {
            StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_COURSE)
                    .setTag(String.valueOf(event.getType()))
                    .setName(courseName)
                    .upload();
        }
    }

    @Subscribe
    public void onBackToMainPage(BackToMainPageEvent event) {
        // SHOW_MAIN is also reported on each return to the main page, with the event's source as
        // the remark.
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_MAIN)
                .setRemark(String.valueOf(event.getSource()))
                .upload();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refresh://无网络情况下刷新
                // This is a retry after a failed load; the observer hides the spinner again when
                // data arrives.
                showLoading();
                viewModel.refresh();
                break;
            case R.id.rl_report_data://点击报告页
                StatisticsManager.getInstance().operate(StatisticOperateCode.MAIN_BANNER_OTHER_CLICK).upload();
                break;
            case R.id.rl_center_total_min:
                StatisticsManager.getInstance().operate(StatisticOperateCode.MAIN_BANNER_TOTAL_MIN_CLICK).upload();
                break;
            case R.id.rl_this_week_day://本周天数
                StatisticsManager.getInstance().operate(StatisticOperateCode.MAIN_BANNER_DAYS_CLICK).upload();
                break;
            case R.id.rl_this_week_min://本周时间
                StatisticsManager.getInstance().operate(StatisticOperateCode.MAIN_BANNER_MIN_CLICK).upload();
                break;
            case R.id.rl_this_week_cal://本周消耗卡路里
                StatisticsManager.getInstance().operate(StatisticOperateCode.MAIN_BANNER_CAL_CLICK).upload();
                break;
            // Clicks on the text views themselves, and on tv_all_min_unit, reach this default and
            // record nothing.
            default:
                break;
        }
    }

    /**
     * 检查是否需要显示评分弹窗
     */
    private void checkRateDialog() {
        // Once the user has answered either "yes" or "not yet", the dialog is never checked again.
        if (isPrefFlagSet("sp_rate_dialog_click_yes") || isPrefFlagSet("sp_rate_dialog_click_not_yet")) {
            return;
        }

        PreferenceManager preferenceManager = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        int count = preferenceManager.getInt("sp_rate_dialog_show_count", 0);
        // Checks stop once the stored show count reaches 2.
        if (count >= 2) {
            return;
        }

        long lastShowTime = preferenceManager.getLong("sp_rate_dialog_show_time", 0L);
        long interval = System.currentTimeMillis() - lastShowTime;
        // At least one day must pass between shows. When no time is stored it reads as 0, so the
        // first check always passes this gate.
        if (interval < DateUtils.DAY_IN_MILLIS) {
            return;
        }

        // 至少完成3个动作
        if (hasFinishedEnoughActions()) {
            // After a show through this path, the action counter is set to -1, so the next check
            // goes to the install-age path.
            boolean shown = RateDialog.showRateDialogIfNeeded(getActivity());
            if (shown) {
                resetFinishedActionCount();  // 重置计数，恢复为原规则
                RateDialog.incrementShowCount();
                // The show time is stored, so the one-day gap above applies to the next check.
                preferenceManager.setLong("sp_rate_dialog_show_time", System.currentTimeMillis());
                preferenceManager.commit();
            }
        } else {
            // 原规则：第2天弹窗（安装后2天或更久）
            long installTime = UserInstallManager.getInstance().getInstallTime();
            // 172800000 ms is 48 × 3,600,000 ms, which is two days.
            if (System.currentTimeMillis() - installTime >= 172800000L) {
                boolean shown = RateDialog.showRateDialogIfNeeded(getActivity());
                if (shown) {
                    RateDialog.incrementShowCount();
                    preferenceManager.setLong("sp_rate_dialog_show_time", System.currentTimeMillis());
                    preferenceManager.commit();
                }
            }
        }
    }

    private boolean isPrefFlagSet(String key) {
        return PreferenceManager.getInstance("sp_workout_file_name",
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private void showLoading(){
        loadingView.start();
        // The error view is hidden when loading starts, so the two are never visible together.
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread because it updates the adapter's card of the event's camp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrainingCamp(RefreshTrainingCampEvent event){
        courseAdapter.updateTrainingCamp(event.getTrainingCamp());
        if (event.shouldSave()){
            // The changed camp is stored only when the event asks for it. Otherwise the change is
            // display-only.
            ContentRepository.getInstance().saveTrainingCamp(event.getTrainingCamp());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCourse(CourseUpdateEvent event){
        // Runs on the main thread like the camp refresh. The changed course is only redrawn here
        // and is never saved.
        courseAdapter.updateCourse(event.getCourse());
    }
}
