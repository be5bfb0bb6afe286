/*
 * Shows a training camp's days, progress and download state, and starts the current day's
 * training. The camp comes from the intent, and the day list is observed from the local database
 * through TrainingDayViewModel. Each emission refreshes the list and tries to ready the first
 * course of the current day, either from actions stored locally or by fetching the course. The
 * bottom button leads to training, an update prompt or a package download, depending on resource
 * state. Download events from the EventBus drive a progress bar, and on completion the package is
 * unzipped and training is tried. Two shared flags steer this: nextCourseReady decides whether
 * starting training must fetch the course first, and reportOnFinish decides whether finish posts
 * status 3.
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
import android.widget.Toast;

import com.calnozo.fit.adapter.TrainingDayAdapter;
import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.tts.TtsManager;
import com.calnozo.fit.entity.event.ActivityFinishEvent;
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
import com.calnozo.fit.entity.viewmodel.TrainingCampViewModel;
import com.calnozo.fit.entity.viewmodel.TrainingDayViewModel;
import com.calnozo.fit.utils.DialogHelper;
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

public class TrainingCampActivity extends DetailActivity<TrainingCamp> implements View.OnClickListener {
    private TextView daysLeftText;
    private TextView progressText;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView bottomButton;
    private View networkErrorView;
    private RelativeLayout downloadLayout;
    private TextView downloadText;
    private ProgressBar downloadProgressBar;
    private RotationLoadingView loadingView;

    private TrainingDayAdapter campAdapter;
    /**
     * Set from the intent and mutated in place by fetchData; most methods read it without a null
     * check, so it must be present before the views are used.
     */
    private TrainingCamp trainingCamp;
    /**
     * Replaced by the database observer and by fetchData; the current day sits at the index equal
     * to the camp's finished-day count, capped at the last entry.
     */
    private List<TrainingDay> trainingDays;
    /** 下一节课的流程是否加载完成 */
    private boolean nextCourseReady;
    /** finish时是否发送状态事件 */
    private boolean reportOnFinish = true;

    /**
     * Opened for a result; the caller receives RESULT_OK once a training screen launched from here
     * returns.
     */
    public static void start(Activity activity, int requestCode, TrainingCamp trainingCamp) {
        try {
            Intent intent = new Intent(activity, TrainingCampActivity.class);
            intent.putExtra("key_training_camp", trainingCamp);
            activity.startActivityForResult(intent, requestCode);
            LogUtils.info("TrainingCampActivity <TrainingCampActivity> trainingCamp : " + trainingCamp);
        } catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_progress);
        initialize();

    }

    @Override
    String getResourceFileName() {
        // The resource file is named after the camp id; isResourceDownloading builds its cache
        // path the same way.
        return trainingCamp.getId();
    }


    @Override
    void fetchData() {
        // The subscription is kept in the inherited fetchSubscription field.
        fetchSubscription = ContentRepository.getInstance().fetchTrainingCamp(trainingCamp.getId()).subscribe(new Subscriber<TrainingCamp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the network-error view, whose refresh button calls fetchData again,
                // replaces the spinner.
                networkErrorView.setVisibility(View.VISIBLE);
                hideLoading();
            }

            @Override
            public void onNext(TrainingCamp t) {
                onCampLoaded(t);
            }

            private void onCampLoaded(TrainingCamp trainingCamp) {
                LogUtils.debug("load-data", "loaded new camp");
                networkErrorView.setVisibility(View.GONE);
                hideLoading();
                // Only the day list and hashes are copied from the fetched camp onto the current
                // object; its other fields keep their local values.
                TrainingCampActivity.this.trainingCamp.setTrainingDayList(trainingCamp.getTrainingDayList());
                TrainingCampActivity.this.trainingCamp.setNewData();
                //将后台的hash值更新给trainingCamp。并且将临时的更新的hashString清空掉。
                TrainingCampActivity.this.trainingCamp.setHashString(trainingCamp.getHashString());
                TrainingCampActivity.this.trainingCamp.setNewHashString(null);
                TrainingCampActivity.this.trainingDays = trainingCamp.getTrainingDayList();
                // The updated camp is broadcast and saved before the screen is redrawn.
                postCampUpdate();
                showData();
                TrainingCampViewModel viewModel = ViewModelProviders.of(getSelf()).get(TrainingCampViewModel.class);
                viewModel.setCampId(TrainingCampActivity.this.trainingCamp.getId());

                // Runs once: the first database emission triggers prepareNextCourse, and the
                // observers are removed right away, so later emissions do not call it again.
                viewModel.getCampLiveData().observe(getSelf(), new Observer<TrainingCamp>() {
                    @Override
                    public void onChanged(TrainingCamp dbCamp) {
                        LogUtils.debug("load-data", "camp:"+dbCamp.getId());
                        prepareNextCourse();
                        viewModel.getCampLiveData().removeObservers(getSelf());
                    }
                });
            }
        });
    }

    @Override
    void showData() {
        // The plural text is used for more than one day left; 1 and 0 both use the single form.
        int left = getDaysLeft();
        String daysLeft;
        if (left > 1) {
            daysLeft = getString(R.string.course_progress_days_left_plural, left);
        } else {
            daysLeft = getString(R.string.course_progress_days_left_single, left);
        }
        daysLeftText.setText(daysLeft);

        if (trainingDays != null) {
            campAdapter.setTrainingDays(trainingDays);
        }

        int percent = getProgressPercent();
        progressText.setText(getString(R.string.course_progress_left_num, percent));
        progressBar.setProgress(percent);
        bottomButton.setEnabled(true);
        // The button shows a 1-based day number: with 3 of 10 days finished it reads day 4.
        bottomButton.setText(getString(R.string.action_list_button_txt, getCurrentDayIndex()+1));

        // If a download of this package is already running, the progress layout resumes from
        // DownloadManager's current values; otherwise it is hidden.
        if (isResourceDownloading()) {
            updateDownloadProgress(DownloadManager.getInstance().getTotalBytes(), DownloadManager.getInstance().getDownloadedBytes(), DownloadManager.getInstance().getProgressPercent());
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    void startTraining() {
        // The string is a page remark for the CLICK_GO_ACTION statistic: 3 here, and 4 when the
        // day screen returns RESULT_OK.
        goToTraining("3");
    }

    private boolean isResourceDownloading() {
        return DownloadManager.getInstance().isDownloading(trainingCamp.getResourcePackageUrl(), getCacheDir() + "/" + getResourceFileName());
    }

    private void prepareNextCourse() {
        // Needs the day list, so it returns quietly until the database observer has delivered one.
        if (ListUtils.isEmpty(trainingDays)) return;
        Course course = findNextCourse();
        if (course == null) return;

        // With no pending new hash, the locally stored actions are checked: any action marks the
        // course ready, and an empty list triggers a silent fetch. A pending new hash always
        // refetches.
        if (course.getNewHashString() == null) {
            ActionViewModel viewModel = ViewModelProviders.of(TrainingCampActivity.this).get(ActionViewModel.class);
            TrainingDay trainingDay = getCurrentDay();
            if (trainingDay != null) {
                // The parent id joins camp, day and course ids with slashes, e.g. c1/d4/k2; with
                // no current day the id is left unset.
                viewModel.setParentId(trainingCamp.getId() + "/" + trainingDay.getId() + "/" + course.getId());
            }

            // The observer stays attached, so each later change to the action list is evaluated
            // again.
            viewModel.getActions().observe(TrainingCampActivity.this, new Observer<List<Action>>() {
                @Override
                public void onChanged(List<Action> actions) {
                    if (actions.size() > 0) {
                        LogUtils.debug("load-data", "next course ready:" + course.getId());
                        nextCourseReady = true;
                    } else {
                        loadNextCourse(course, false);
                    }
                }

            });
        } else {
            loadNextCourse(course, false);
        }
    }

    /**
     * fromUser separates a background preload, which fails silently, from a tap, which shows a
     * network toast on error and continues to training on success.
     */
    private void loadNextCourse(final Course course, final boolean fromUser) {
        if (course == null) return;
        LogUtils.debug("load-data", "loadNextCourse:"+course.getId());
        ContentRepository.getInstance()
                .fetchCourse(course.getId())
                .subscribe(new Subscriber<Course>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fromUser) {
                            Toast.makeText(getSelf(), R.string.check_network, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNext(Course t) {
                        onCourseLoaded(t);
                    }

                    private void onCourseLoaded(Course newCourse) {
                        LogUtils.debug("load-data", "loaded next course");
                        nextCourseReady = true;
                        // The fetched data is merged into the existing course object taken from
                        // the day list, and then that object is saved.
                        course.setSecondaryData(newCourse);
                        course.setActionList(newCourse.getActionList());
                        ContentRepository.getInstance().saveCourse(course);
                        showData();
                        if (fromUser) {
                            proceedToTraining();
                        }
                    }
                });
    }

    private Course findNextCourse() {
        TrainingDay trainingDay = null;
        if (trainingDays != null && trainingDays.size() != 0) {
            // Picks the day at the finished count, or the last day once every day is finished: 3
            // finished of 10 gives index 3, and 10 of 10 gives index 9.
            if (trainingCamp.getFinishedDays() >= trainingDays.size()) {
                trainingDay = trainingDays.get(trainingDays.size()-1);
            } else {
                trainingDay = trainingDays.get(trainingCamp.getFinishedDays());
            }
        }
        List<Course> courses = trainingDay == null ? null : trainingDay.getCourseList();
        return ListUtils.isEmpty(courses) ? null : courses.get(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the day screen opened from the list; 2 is the training screen.
            case 1:
                if (resultCode == RESULT_OK) {
                    goToTraining("4");
                }
                break;
            case 2:
                // Any return from training, whatever its result code, reports RESULT_OK to the
                // caller and closes this screen.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on each resume, which also re-enables the bottom button that is disabled after a
        // download.
        showData();
    }

    private void initialize() {
        readIntentCamp();
        initViews();
        // Views are created before loadTrainingDays because its observer and the loading spinner
        // use them.
        loadTrainingDays();
    }

    private void readIntentCamp() {
        if (getIntent() != null) {
            trainingCamp = getIntent().getParcelableExtra("key_training_camp");
        }
    }

    private void initViews() {
        if (trainingCamp == null) {
            finish();
        }
        setToolbarTitle();

        daysLeftText = findViewById(R.id.tv_days_left);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.course_progress_recycle_view);
        downloadLayout = findViewById(R.id.rl_download_progress);
        downloadText = findViewById(R.id.tv_download_content);
        downloadProgressBar = findViewById(R.id.download_progressbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(TrainingCampActivity.this));
        campAdapter = new TrainingDayAdapter();
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(recyclerView, campAdapter);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Opens the tapped day with its first course, passing both the tapped position and
                // the current day index, then shows an ad from the slot preloaded in
                // loadTrainingDays.
                TrainingDay trainingDay = trainingDays.get(position);
                ActionListActivity.start(getSelf(), 1, trainingCamp, trainingDay,
                        trainingDay.getCourseList().get(0), position, getCurrentDayIndex());
                AdManager.getInstance().showAd(getSelf(), 4100);
            }

        });
        campAdapter.setClickHelper(clickHelper);

        recyclerView.setAdapter(campAdapter);
        bottomButton = findViewById(R.id.tv_bottom_btn);
        bottomButton.setOnClickListener(this);

        networkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        loadingView = findViewById(R.id.iv_loading);
        showLoading();

    }

    private void setToolbarTitle() {
        if (trainingCamp != null) {
            getTitleView().setTitleContent(trainingCamp.getLocalName());
        }
    }

    private void loadTrainingDays() {
        TrainingDayViewModel viewModel = ViewModelProviders.of(TrainingCampActivity.this).get(TrainingDayViewModel.class);
        viewModel.setCampId(trainingCamp == null ? "" : trainingCamp.getId());
        viewModel.getDayListLiveData().observe(TrainingCampActivity.this, new Observer<List<TrainingDay>>() {
            @Override
            public void onChanged(List<TrainingDay> trainingDays) {
                // Each database emission hides the spinner, hands the list to loadItem with a flag
                // for whether it is non-empty, and retries preparing the next course.
                LogUtils.debug("load-data", "day size:"+trainingDays.size());
                hideLoading();
                TrainingCampActivity.this.trainingDays = trainingDays;
                loadItem(trainingCamp, trainingDays.size() > 0);
                prepareNextCourse();
            }
        });
        AdManager.getInstance().preloadAd(this, 4100);
        // Remark 1 marks the first showing; onBackToPage sends the same statistic with the page
        // from its event.
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_PROCESS)
                .setRemark("1")
                .upload();
    }

    private int getDaysLeft() {
        // Clamped at 0, so more finished days than the total never shows a negative count.
        int daysLeft = trainingCamp.getDaysNum() - trainingCamp.getFinishedDays();
        return  daysLeft > 0 ? daysLeft : 0;
    }

    private int getProgressPercent() {
        int daysTotal;
        int daysFinished;
        // Starts at 100, so a missing camp, zero days or all days finished read as complete.
        // Otherwise integer division applies: 3 of 10 gives 30, and 1 of 3 gives 33.
        int percent = 100;
        if (trainingCamp == null) {
            return percent;
        }
        daysTotal = trainingCamp.getDaysNum();
        daysFinished = trainingCamp.getFinishedDays();
        if (daysTotal != 0 && daysTotal>daysFinished) {
            percent = (100 * daysFinished / daysTotal);
        }
        return percent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_btn:
                // If any version of the resources exists, the user either proceeds or goes through
                // askForUpdate. Otherwise the package is downloaded or the user is prompted.
                if (trainingCamp.isAnyVersionResourceExist()) {
                    if (trainingCamp.isResourceReady()) {
                        startTraining();
                    } else {
                        askForUpdate();
                    }
                } else {
                    downloadOrPrompt(trainingCamp.getResourcePackageUrl(), trainingCamp.getResourcePackageSize());
                }
                break;
            case R.id.tv_refresh:
                // Shows the spinner and refetches; showLoading also hides the error view.
                showLoading();
                fetchData();
                break;
            default:
                break;
        }
    }

    private void goToTraining(String page) {
        StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_GO_ACTION).setRemark(page)
                .setName(trainingCamp.getDefaultName()).upload();
        proceedToTraining();
    }

    private void proceedToTraining() {
        // Without a ready course, it first fetches the course as a user request, and
        // loadNextCourse calls back here on success with the flag now set.
        if (!nextCourseReady) {
            loadNextCourse(findNextCourse(), true);
        } else {
            tryStartTraining();
            // Cleared here as well as in tryStartTraining, so it is false even when the speech
            // check shows its dialog and training has not started yet.
            reportOnFinish = false;
        }
    }

    private void tryStartTraining() {
        // showTtsTest returning true means its dialog is up; confirming it calls this method
        // again, so training starts only on a call where it returns false.
        if (!TtsManager.getInstance().showTtsTest(getSelf(), trainingCamp.getLanguage(), new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View contentView) {
                tryStartTraining();
            }
            @Override
            public void onDialogCancel() {}
            @Override
            public void onDialogDismiss() {}
        })) {
            TrainingDay currentDay = getCurrentDay();
            // No training starts while there is no current day.
            if (currentDay != null) {
                LogUtils.debug("load-data", "go to training:" + currentDay.getId());
                // training started, also from a finished download: finish posts no status 3
                reportOnFinish = false;
                TrainActivity.startFromCamp(this, 2, trainingCamp, currentDay);
            }
        }
    }

    private TrainingDay getCurrentDay() {
        List<TrainingDay> days = trainingDays;
        TrainingDay trainingDay = null;
        if (days.size() == 0) {
            trainingDay = null;
        } else {
            // Same choice as findNextCourse: the day at the finished count, or the last day once
            // all are finished.
            if (trainingCamp.getFinishedDays() >= days.size()) {
                trainingDay = days.get(days.size()-1);
            } else {
                trainingDay = days.get(trainingCamp.getFinishedDays());
            }
        }
        return trainingDay;
    }

    private int getCurrentDayIndex() {
        // Caps the 0-based index at the last day: 10 finished of 10 gives 9.
        if (trainingCamp.getFinishedDays() >= trainingCamp.getDaysNum()) {
            return trainingCamp.getDaysNum()-1;
        }
        return trainingCamp.getFinishedDays();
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
        // reportOnFinish is cleared once training is launched, so only leaving without training
        // posts status 3.
        if (reportOnFinish) {
            postStatusEvent(3);
        }
        super.finish();
    }

    @Subscribe
    public void onBackToPage(ActivityFinishEvent event) {
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_PROCESS)
                .setRemark(String.valueOf(event.getPage()))
                .upload();
    }
    // 文件下载事件回调
    //--------------------------------------------------

    @Subscribe
    public void onFileDownloadBegin(final DownloadBeginEvent event) {
        LogUtils.debug("onFileDownloadBegin");
        // Events for other packages are ignored by comparing URLs.
        if (event.getUrl().equals(trainingCamp.getResourcePackageUrl())) {
            // 对下载进度赋初值
            updateDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), 0);
        }
    }

    @Subscribe
    public void onFileDownloadComplete(final DownloadCompleteEvent event) {
        LogUtils.debug("onFileDownloadComplete");
        if (!event.getUrl().equals(trainingCamp.getResourcePackageUrl())) return;

        // Unzipping runs off the main thread. The zip is deleted and the camp's resource file
        // created before the views are updated back on the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ZipUtils.unzip(event.getPath(), PathUtils.getDefaultPath());
                new File(event.getPath()).delete();
                trainingCamp.createResourceFile();
                LogUtils.debug("unzipFolder");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomButton.setVisibility(View.VISIBLE);
                        bottomButton.setText(getString(R.string.action_list_button_txt, getCurrentDayIndex()+1));
                        downloadLayout.setVisibility(View.GONE);
                        // The button stays disabled until showData enables it again on the next
                        // resume.
                        bottomButton.setEnabled(false);
                        // Training is tried right after the download, without another tap.
                        tryStartTraining();
                    }
                });
            }
        });
    }

    private void postCampUpdate() {
        RefreshTrainingCampEvent event = new RefreshTrainingCampEvent();
        event.setTrainingCamp(trainingCamp);
        EventBus.getDefault().post(event);
        // Unlike the result screen's event, this one sets no finished flag, and the camp is also
        // saved.
        ContentRepository.getInstance().saveTrainingCamp(trainingCamp);
    }

    @Subscribe
    public void onFileDownloadProgress(final DownloadProgressEvent event) {
        LogUtils.debug("onFileDownloadProgress");
        if (event.getUrl().equals(trainingCamp.getResourcePackageUrl())) {
            // Percent from byte counts, computed in float and then truncated: 512 of 2048 bytes
            // gives 25.
            int percent = (int)(100*1.0f*event.getDownloadedBytes()/event.getTotalBytes());
            updateDownloadProgress(event.getTotalBytes(), event.getDownloadedBytes(), percent);
        }
    }

    /**
     * total and downloaded are accepted, but only percent is shown.
     */
    private void updateDownloadProgress(int total, int downloaded, int percent) {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(percent);
        downloadText.setText(getString(R.string.downloading, percent));
    }

    @Subscribe
    public void onFileDownloadError(final DownloadErrorEvent event) {
        // Unlike the other download handlers, this one reacts to errors for any URL, hiding the
        // progress and restoring the button label.
        downloadLayout.setVisibility(View.GONE);
        bottomButton.setText(getString(R.string.action_list_button_txt, getCurrentDayIndex()+1));
        ToastUtils.show(getSelf().getString(R.string.check_network));
    }
    //-------------------------------------------------
}
