/*
 * Lists the actions of one course in a training camp and lets the user get the camp's resource
 * package before training. onCreate reads the camp, day, course and positions, builds the list,
 * then loads actions: from a view model cache when the course has no new hash, otherwise from the
 * repository. A fetched course is copied into the held one, saved and announced. Download events
 * for the package drive a progress bar; on completion the package is unzipped in the background
 * and the screen finishes. The bottom button either returns RESULT_OK or starts the base class's
 * download flow.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.adapter.ActionListAdapter;
import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.event.ActivityFinishEvent;
import com.calnozo.fit.entity.event.CourseUpdateEvent;
import com.calnozo.fit.entity.event.DownloadBeginEvent;
import com.calnozo.fit.entity.event.DownloadCompleteEvent;
import com.calnozo.fit.entity.event.DownloadErrorEvent;
import com.calnozo.fit.entity.event.DownloadProgressEvent;
import com.calnozo.fit.entity.event.RefreshTrainingCampEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.PathUtils;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.ZipUtils;
import com.calnozo.fit.widget.RotationLoadingView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ActionListActivity extends DetailActivity<Course> implements View.OnClickListener {

    private TrainingCamp trainingCamp;
    private TrainingDay trainingDay;
    private Course course;

    private View networkErrorView;

    private TextView bottomButton;
    private RecyclerView recyclerView;

    /**
     * Zero-based value; the bottom button's text shows it plus one.
     */
    private int nextPosition;

    private ActionListAdapter adapter;
    /**
     * Zero-based value; the title shows it plus one.
     */
    private int position;

    private RelativeLayout downloadLayout;
    private TextView downloadText;
    private ProgressBar progressBar;
    private RotationLoadingView loadingView;
    private List<Action> actions;

    /**
     * Stays true unless finishWithActions ends the screen. While it is true, finish() posts an
     * ActivityFinishEvent.
     */
    private boolean resultRequired = true;

    /**
     * Exceptions while starting are swallowed. The request code lets the caller's onActivityResult
     * see the RESULT_OK set by finishWithActions.
     */
    public static void start(Activity activity, int requestCode, TrainingCamp trainingCamp, TrainingDay trainingDay, Course course, int position, int nextPosition) {
        try {
            Intent intent = new Intent(activity, ActionListActivity.class);
            intent.putExtra("key_training_camp", trainingCamp);
            intent.putExtra("key_training_day", trainingDay);
            intent.putExtra("key_course", course);
            intent.putExtra("key_position", position);
            intent.putExtra("key_next_position", nextPosition);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list);
        initialize();
    }

    @Override
    String getResourceFileName() {
        // Named by the camp id. The same name under the cache directory is the path that
        // isResourceDownloading asks the download manager about.
        return trainingCamp.getId();
    }

    @Override
    void fetchData() {
        fetchSubscription = ContentRepository.getInstance().fetchCourse(course.getId())
                .subscribe(new Subscriber<Course>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the retry view. Its tv_refresh button calls showLoading and then
                        // fetchData again.
                        networkErrorView.setVisibility(View.VISIBLE);
                        hideLoading();
                    }

                    @Override
                    public void onNext(Course course) {
                        // The parameter course shadows the field, so the held course is reached
                        // through ActionListActivity.this; the fetched one only supplies data.
                        networkErrorView.setVisibility(View.GONE);
                        hideLoading();

                        // update
                        ActionListActivity.this.course.setSecondaryData(course);
                        ActionListActivity.this.course.setActionList(course.getActionList());
                        ActionListActivity.this.course.setHashString(course.getHashString());
                        ActionListActivity.this.course.setNewHashString(null);
                        // Other screens learn of the change through the event, and the repository
                        // saves the updated course.
                        postTrainingCampUpdate();

                        // reload
                        actions = course.getActionList();
                        showData();
                        adapter.setData(actions);
                    }
                });
    }

    private void postTrainingCampUpdate() {
        CourseUpdateEvent event = new CourseUpdateEvent();
        event.setCourse(course);
        EventBus.getDefault().post(event);
        ContentRepository.getInstance().saveCourse(course);
    }

    private void initialize() {
        // Extras must be read before initViews, because updateTitle and showData use position and
        // nextPosition. initViews must run before loadActions, because the observer fills the
        // adapter.
        readExtras();
        initViews();

        // data init
        loadActions();
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            trainingCamp = intent.getParcelableExtra("key_training_camp");
            trainingDay = intent.getParcelableExtra("key_training_day");
            course = intent.getParcelableExtra("key_course");
            position = intent.getIntExtra("key_position", 0);
            nextPosition = intent.getIntExtra("key_next_position", 0);
        }
    }

    private void initViews() {
        updateTitle();
        recyclerView = findViewById(R.id.action_list_recycle_view);

        bottomButton = findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(this);

        adapter = new ActionListAdapter();
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(recyclerView, adapter);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                ActionDetailActivity.start(getSelf(), 0, course, adapter.getData(), position);

                StatisticsManager.getInstance()
                        .operate(StatisticOperateCode.CLICK_ACTION_ACTION)
                        .setName(adapter.getData().get(position).getDefaultName())
                        .upload();

                StatisticsManager.getInstance().operate(StatisticOperateCode.DETAIL_CLICK)
                        .setEntrance("4")
                        .upload();
            }
        });
        adapter.setClickHelper(clickHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // view init
        networkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        downloadLayout = findViewById(R.id.rl_download_progress);
        downloadText = findViewById(R.id.tv_download_content);
        progressBar = findViewById(R.id.download_progressbar);
        loadingView = findViewById(R.id.iv_loading);

        // The loader stays visible until cached actions arrive or the fetch ends, whether it
        // succeeds or fails.
        showLoading();
        showData();
    }

    @Override
    void showData() {
        // For example, a nextPosition of 2 puts 3 into the button text.
        bottomButton.setText(getString(R.string.action_list_button_txt, nextPosition + 1));

        // If a download of this camp's package is already running, its current progress is shown
        // straight away.
        if (isResourceDownloading()) {
            int progress = DownloadManager.getInstance().getProgressPercent();
            showDownloadProgress(DownloadManager.getInstance().getTotalBytes(),
                    DownloadManager.getInstance().getDownloadedBytes(), progress);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    void startTraining() {
        finishWithActions();
    }

    private boolean isResourceDownloading() {
        // A null camp counts as not downloading.
        if (trainingCamp == null) {
            return false;
        }
        return DownloadManager.getInstance().isDownloading(
                trainingCamp.getResourcePackageUrl(),
                getCacheDir() + "/" + getResourceFileName());
    }

    private void showDownloadProgress(int total, int current, int progress) {
        downloadLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        downloadText.setText(getString(R.string.downloading, progress));
    }

    private void updateTitle() {
        getTitleView().setTitleContent(getString(R.string.action_list_title, position + 1));
    }

    private void loadActions() {
        // Without a training day the screen closes at once. finish() then posts
        // ActivityFinishEvent, since resultRequired is still true.
        if (trainingDay == null) {
            finish();
            return;
        }

        // With no new hash set, cached actions are tried first, keyed as "parentId/id"; an empty
        // cached list falls back to fetchData. Any new hash skips the cache and fetches.
        if (null == course.getNewHashString()) {
            ActionViewModel viewModel = ViewModelProviders.of(this).get(ActionViewModel.class);
            viewModel.setParentId(course.getParentId() + "/" + course.getId());
            viewModel.getActions().observe(this, new Observer<List<Action>>() {
                @Override
                public void onChanged(List<Action> actions) {
                    ActionListActivity.this.actions = actions;
                    if (actions.size() > 0) {
                        LogUtils.debug("load-data", "使用缓存");
                        hideLoading();
                        showData();
                        adapter.setData(ActionListActivity.this.actions);
                    } else {
                        LogUtils.debug("load-data", "刷新数据");
                        fetchData();
                    }
                }
            });
        } else {
            LogUtils.debug("load-data", "刷新数据");
            fetchData();
        }

        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_ACTION).upload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // A ready resource starts training. An existing but not ready one stores the
                // package URL and size in base-class fields and asks to update. No resource at all
                // goes to downloadOrPrompt with the same URL and size.
                if (trainingCamp.isAnyVersionResourceExist()) {
                    if (trainingCamp.isResourceReady()) {
                        startTraining();
                    } else {
                        resourceUrl = trainingCamp.getResourcePackageUrl();
                        resourceSize = trainingCamp.getResourcePackageSize();
                        askForUpdate();
                    }
                } else {
                    downloadOrPrompt(trainingCamp.getResourcePackageUrl(), trainingCamp.getResourcePackageSize());
                }
                break;
            case R.id.tv_refresh:
                showLoading();
                fetchData();
                break;
            default:
                break;
        }
    }

    private void finishWithActions() {
        // With no actions loaded, the tap does nothing and the screen stays open.
        if (!ListUtils.isEmpty(actions)) {
            setResult(RESULT_OK);
            // Cleared so that finish() does not also post ActivityFinishEvent; the caller gets
            // RESULT_OK instead.
            resultRequired = false;
            finish();
        }
    }

    private void showLoading() {
        loadingView.start();
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Every other call, such as a missing training day or a finished download, posts
        // ActivityFinishEvent(2).
        if (resultRequired) {
            EventBus.getDefault().post(new ActivityFinishEvent(2));
        }

        super.finish();
    }

    @Subscribe
    public void onFileDownloadBegin(DownloadBeginEvent event) {
        LogUtils.debug("onFileDownloadBegin");

        // Only events for this camp's package URL update the progress bar.
        if (event.getUrl().equals(trainingCamp.getResourcePackageUrl())) {
            showDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), 0);
        }
    }

    @Subscribe
    public void onFileDownloadComplete(final DownloadCompleteEvent event) {
        LogUtils.debug("onFileDownloadComplete");
        if (event.getUrl().equals(trainingCamp.getResourcePackageUrl())) {
            // Unzipping runs off the main thread. Views are touched only inside the runOnUiThread
            // block that follows.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The downloaded zip is deleted only after unzip returns, and the resource
                    // file is created after that.
                    ZipUtils.unzip(event.getPath(), PathUtils.getDefaultPath());
                    new File(event.getPath()).delete();
                    trainingCamp.createResourceFile();
                    LogUtils.debug("unzipFolder");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postTrainingCampUpdate2();

                            bottomButton.setVisibility(View.VISIBLE);
                            bottomButton.setText(getString(R.string.action_list_button_txt, nextPosition + 1));
                            downloadLayout.setVisibility(View.GONE);

                            // This finish leaves resultRequired true, so the caller gets
                            // ActivityFinishEvent rather than RESULT_OK.
                            finish();
                        }
                    });
                }
            });
        }
    }

    private void postTrainingCampUpdate2() {
        RefreshTrainingCampEvent event = new RefreshTrainingCampEvent();
        event.setTrainingCamp(trainingCamp);
        // Announces the camp once its package is unpacked. Unlike postTrainingCampUpdate, it saves
        // nothing to the repository.
        event.setRefresh(false);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onFileDownloadProgress(DownloadProgressEvent event) {
        LogUtils.debug("onFileDownloadProgress");
        if (event.getUrl().equals(trainingCamp.getResourcePackageUrl())) {
            // The percentage uses float math: 512 of 2048 bytes gives 25.
            int progress = (int) (event.getDownloadedBytes() * 100f / event.getTotalBytes());
            showDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), progress);
        }
    }

    @Subscribe
    public void onFileDownloadError(DownloadErrorEvent event) {
        // Handles errors for any URL, with no package check, and resets the button text before
        // showing the toast.
        downloadLayout.setVisibility(View.GONE);
        bottomButton.setText(getString(R.string.action_list_button_txt, nextPosition + 1));

        ToastUtils.show(getSelf().getString(R.string.check_network));
    }
}
