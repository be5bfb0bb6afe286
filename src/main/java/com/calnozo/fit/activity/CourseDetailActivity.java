/*
 * Shows one course's header details and action list, and starts training once the course's
 * resource package is on disk. Cached actions come from ActionViewModel, keyed by "parentId/id",
 * and each change triggers loadItem. fetchData pulls the course from ContentRepository, merges it
 * into the parcelled course, saves it and posts a CourseUpdateEvent. Start checks resource state:
 * a ready copy starts training, an existing but not-ready copy goes to askForUpdate, and no copy
 * goes to downloadOrPrompt. Subscribed download events for this course's package URL drive the
 * progress bar. On completion the archive is unzipped and deleted off the UI thread, and training
 * starts back on the UI thread.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.adapter.ActionListAdapter;
import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.tts.TtsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.event.CourseUpdateEvent;
import com.calnozo.fit.entity.event.DownloadBeginEvent;
import com.calnozo.fit.entity.event.DownloadCompleteEvent;
import com.calnozo.fit.entity.event.DownloadErrorEvent;
import com.calnozo.fit.entity.event.DownloadProgressEvent;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.PathUtils;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.ZipUtils;
import com.calnozo.fit.widget.ad.AdViewHost;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class CourseDetailActivity extends DetailActivity<Course> {

    public static void start(Context context, Course course) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("key_course", course);
        context.startActivity(intent);
    }

    private Course course;
    private List<Action> actionList;
    private ImageView topImage;
    private ImageView bannerImage;
    private TextView courseNameText;
    private TextView calorieText;
    private TextView timeText;
    private TextView levelText;
    private TextView introductionText;
    private TextView equipmentText;
    private TextView actionCountText;
    private TextView startButton;
    private ActionListAdapter actionAdapter;
    private View networkErrorView;
    private RelativeLayout downloadLayout;
    private TextView downloadText;
    private ProgressBar downloadProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_introduction);
        // This can be null if the extra is missing, in which case initData finishes the activity.
        course = getIntent().getParcelableExtra("key_course");
        getTitleView().setVisibility(View.GONE);
        initViews();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that download completion disabled just before starting training,
        // so it cannot start twice until this screen returns to the foreground.
        startButton.setEnabled(true);
    }

    private void initData() {
        if (course == null) {
            finish();
        }
        ActionViewModel actionViewModel = ViewModelProviders.of(this).get(ActionViewModel.class);
        // The key joins parentId and id with a slash, so parent "p1" and id "c7" give "p1/c7". A
        // null course gives an empty key.
        actionViewModel.setParentId(course == null ? "" : course.getParentId() + "/" + course.getId());
        actionViewModel.getActions().observe(this, new Observer<List<Action>>() {
            @Override
            public void onChanged(List<Action> actionList) {
                CourseDetailActivity.this.actionList = actionList;
                updateActionList();
                // The second argument is true only when at least one cached action exists.
                loadItem(course, actionList.size() > 0);
            }
        });
        // Requests an ad with placement code 4100 once per onCreate.
        AdManager.getInstance().showAd(this, 4100);
    }

    private void initViews() {
        topImage = findViewById(R.id.iv_top);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha rises as the app bar collapses: an offset of 0 gives 0, -150 gives 0.5 and
                // -300 gives 1.
                topImage.setAlpha(verticalOffset / -300f);
            }
        });

        bannerImage = findViewById(R.id.iv_banner);
        courseNameText = findViewById(R.id.tv_course_name);
        calorieText = findViewById(R.id.tv_cal);
        timeText = findViewById(R.id.tv_time);
        levelText = findViewById(R.id.tv_level);
        introductionText = findViewById(R.id.tv_introduction);
        equipmentText = findViewById(R.id.tv_equipment);
        actionCountText = findViewById(R.id.tv_action_count);
        startButton = findViewById(R.id.tv_start);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);

        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.layout_introduction).setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);

        downloadLayout = findViewById(R.id.rl_download_progress);
        downloadText = findViewById(R.id.tv_download_content);
        downloadProgressBar = findViewById(R.id.download_progressbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        actionAdapter = new ActionListAdapter();
        RecyclerItemClickHelper itemClickHelper = new RecyclerItemClickHelper(recyclerView, actionAdapter);
        itemClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Opens the tapped action with the current course and the list's position. The ad
                // host is dismissed afterwards.
                ActionDetailActivity.start(getSelf(), 1, course, actionList, position);
                StatisticsManager.getInstance().operate(StatisticOperateCode.DETAIL_CLICK).setTag("13").upload();
                AdViewHost.dismiss();
            }
        });
        actionAdapter.setClickHelper(itemClickHelper);
        recyclerView.setAdapter(actionAdapter);
        networkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(clickListener);
    }

    @Override
    String getResourceFileName() {
        // The course id doubles as the cache file name. With id "c7", isResourceDownloading checks
        // the path cacheDir + "/c7".
        return course.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK runs the same start flow as the Start button.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onStartClick();
        }
    }

    private void updateActionList() {
        // Called both when cached actions arrive and after a fetch, so the count and the list stay
        // in step.
        actionCountText.setText(getString(R.string.action_count, actionList.size()));
        actionAdapter.setData(actionList);
    }

    @Override
    void fetchData() {
        // The subscription is stored in fetchSubscription. An error only shows the network error
        // view, whose refresh button calls fetchData again.
        fetchSubscription = ContentRepository.getInstance().fetchCourse(course.getId()).subscribe(new Subscriber<Course>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Course course) {
                onCourseLoaded(course);
            }

            public void onCourseLoaded(Course course) {
                networkErrorView.setVisibility(View.GONE);
                // Fields are copied into the existing course object instead of replacing it, so
                // values that came with the intent stay intact. The fetched hash becomes the
                // current one and the pending new hash is cleared.
                CourseDetailActivity.this.course.setSecondaryData(course);
                CourseDetailActivity.this.course.setActionList(course.getActionList());
                CourseDetailActivity.this.course.setHashString(course.getHashString());
                CourseDetailActivity.this.course.setNewHashString(null);
                saveCourseInfo();
                // The fetched action list replaces the cached one before the header and list are
                // redrawn.
                actionList = course.getActionList();
                showData();
                updateActionList();
            }

        });
    }

    private void saveCourseInfo() {
        CourseUpdateEvent event = new CourseUpdateEvent();
        event.setCourse(course);
        // The event is posted before the save, so subscribers see the merged course even while it
        // is being persisted.
        EventBus.getDefault().post(event);
        ContentRepository.getInstance().saveCourse(course);
    }

    @Override
    protected void showData() {
        Glide.with(this).load(course.getBannerUrl()).into(bannerImage);
        courseNameText.setText(course.getLocalName());
        calorieText.setText(String.valueOf(course.getCalorie()));
        // Total time is divided by 60 with integer truncation, so 905 becomes 15.
        timeText.setText(String.valueOf(course.getTotalTimeInt() / 60));
        levelText.setText(course.getLevel());
        introductionText.setText(course.getShortIntroduction());
        equipmentText.setText(course.getEquipment());
        startButton.setText(getString(R.string.start_training));
        // If this package is already downloading into the cache path, for example from an earlier
        // visit, the bar is restored from DownloadManager. Otherwise it is hidden.
        if (isResourceDownloading()) {
            int progress = DownloadManager.getInstance().getProgressPercent();
            updateDownloadProgress(
                    DownloadManager.getInstance().getTotalBytes(),
                    DownloadManager.getInstance().getDownloadedBytes(),
                    progress);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_start:
                    onStartClick();
                    StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_START_ACTION).setTag("13").setRemark(course.getDefaultName()).upload();
                    break;
                case R.id.layout_introduction:
                    CourseDescriptionActivity.start(getSelf(), course.getLongIntroduction());
                    StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_COURSE_INTRODUCTION).setRemark(course.getDefaultName()).upload();
                    break;
                case R.id.tv_refresh:
                    // The error view is hidden before the retry. onError shows it again if the
                    // retry fails.
                    networkErrorView.setVisibility(View.GONE);
                    fetchData();
                    break;
            }
        }
    };

    @Override
    void startTraining() {
        // When showTtsTest shows its dialog and returns true, training starts only on confirm.
        // When it returns false, training starts immediately.
        if (!TtsManager.getInstance().showTtsTest(getSelf(), course.getLanguage(),
                new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogConfirm(View view) {
                        TrainActivity.startFromCourse(getSelf(), 0, course, actionList);
                    }

                    @Override
                    public void onDialogCancel() {

                    }

                    @Override
                    public void onDialogDismiss() {

                    }
                })) {
            TrainActivity.startFromCourse(getSelf(), 0, course, actionList);
        }
    }

    private boolean isResourceDownloading() {
        return DownloadManager.getInstance().isDownloading(
                course.getResourcePackageUrl(), getCacheDir() + "/" + getResourceFileName());
    }

    /**
     * The byte counts are accepted but unused; only the percentage is displayed.
     */
    private void updateDownloadProgress(int totalBytes, int downloadedBytes, int progressPercent) {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(progressPercent);
        downloadText.setText(getString(R.string.downloading, progressPercent));
    }

    private void onStartClick() {
        // Resource state picks one of three paths: start now, ask to update an existing copy, or
        // download it.
        if (course.isAnyVersionResourceExist()) {
            if (course.isResourceReady()) {
                startTraining();
            } else {
                askForUpdate();
            }
        } else {
            downloadOrPrompt(course.getResourcePackageUrl(), course.getResourcePackageSize());
        }
    }

    @Subscribe
    public void onFileDownloadComplete(final DownloadCompleteEvent event) {
        LogUtils.debug("onFileDownloadComplete");
        // Download events for other URLs also reach this handler and are ignored here.
        if (event.getUrl().equals(course.getResourcePackageUrl())) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Unzipping, deleting the archive and createResourceFile all run on a
                    // background thread. The UI changes then return to the main thread through
                    // runOnUiThread.
                    ZipUtils.unzip(event.getPath(), PathUtils.getDefaultPath());
                    new File(event.getPath()).delete();
                    course.createResourceFile();
                    LogUtils.debug("unzipFolder");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startButton.setVisibility(View.VISIBLE);
                            startButton.setText(getString(R.string.start_training));
                            downloadLayout.setVisibility(View.GONE);
                            // Re-enabled in onResume
                            startButton.setEnabled(false);
                            startTraining();
                        }
                    });
                }
            });
        }
    }

    @Subscribe
    public void onFileDownloadBegin(DownloadBeginEvent event) {
        LogUtils.debug("onFileDownloadBegin");
        if (event.getUrl().equals(course.getResourcePackageUrl())) {
            // A begin event always shows the bar at 0 percent.
            updateDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), 0);
        }
    }

    @Subscribe
    public void onFileDownloadProgress(DownloadProgressEvent event) {
        LogUtils.debug("onFileDownloadProgress");
        if (event.getUrl().equals(course.getResourcePackageUrl())) {
            // The percentage is computed in float and truncated, so 3000000 of 12000000 bytes
            // gives 25. A total of 0 makes the float division infinite or NaN, which the cast
            // turns into Integer.MAX_VALUE or 0.
            int progress = (int) (event.getDownloadedBytes() * 100.0f / event.getTotalBytes());
            updateDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), progress);
        }
    }

    @Subscribe
    public void onFileDownloadError(DownloadErrorEvent event) {
        LogUtils.debug("onFileDownloadError");
        // Unlike the other download handlers, this one does not check the URL, so any download
        // error hides the bar and shows the network toast.
        downloadLayout.setVisibility(View.GONE);
        startButton.setText(getString(R.string.start_training));
        ToastUtils.show(getSelf().getString(R.string.check_network));
    }

}
