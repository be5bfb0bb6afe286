/*
 * Runs a workout session over a list of actions, showing either a rest screen or a training screen
 * for the action at actionIndex. The index advances when RestView and TrainingView call back
 * through onRestDone, onNext, onSkip and onPrevious. The actions come from intent extras, or, when
 * a training camp is passed, from a CourseViewModel that is observed once after creation.
 * updateViews then rebuilds the countdown timer, shows the view that matches viewMode and redraws
 * the segmented progress bar. Training time is measured from resumeTimeMillis and uploaded in
 * whole seconds at each pause and each exit prompt. When actionIndex runs past the list, the
 * result screen starts and the activity finishes without posting an exit status.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.consent.VolumeMonitor;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.timer.MillisCountdownTimer;
import com.calnozo.fit.entity.event.AdFinishEvent;
import com.calnozo.fit.entity.event.RefreshTrainingCampEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.uimodel.RestData;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.entity.viewmodel.CourseViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.widget.MultiSectionProgressBar;
import com.calnozo.fit.widget.RestView;
import com.calnozo.fit.widget.TrainingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 训练相关的Activity，包括训练和休息界面
 */
public class TrainActivity extends BaseTrainActivity implements RestView.OnRestCallback, TrainingView.TrainingListener {

    /* views */
    private MultiSectionProgressBar progressBar;
    /**
     * Both views stay in the layout, but only the one chosen by viewMode is visible and gets
     * pause, resume and play calls.
     */
    private RestView restView;
    private TrainingView trainingView;

    /* state data */
    private int actionIndex = 0;
    /**
     * Shared with whichever view is shown, through RestData or TrainingData. restartTimer replaces
     * it, TrainingView can swap in its own through onTimerChanged, and the lifecycle methods
     * pause, start and release whichever one is current.
     */
    private MillisCountdownTimer countDownTimer;

    // view mode definition
    private static final int VIEW_MODE_REST = 1;
    /**
     * onNext sets rest mode before moving on, while onSkip, onPrevious and onRestDone set training
     * mode. updateViews reads the mode to choose the view and the timer length.
     */
    private static final int VIEW_MODE_TRAINING = 2;
    // current view mode, training or rest
    private int viewMode = VIEW_MODE_TRAINING;

    /**
     * Only finishWithResult clears this, so every other way of closing, including result 1000 from
     * the pause screen, posts a status event in finish().
     */
    private boolean shouldReportExit = true;

    /**
     * Start of the interval that reportTrainingTime measures. It is reset in onStart, onResume and
     * restartStopwatch, and by each report itself.
     */
    private long resumeTimeMillis = 0;

    /* meta data from intent */
    private TrainingCamp trainingCamp;
    /**
     * For a camp start, course and actionList begin from the extras and are then replaced by the
     * course that the CourseViewModel delivers.
     */
    private TrainingDay trainingDay;
    private Course course;
    private List<Action> actionList;

    // 关闭时的回调
    public interface ExitCallback {
        void onExit();
    }

    /**
     * Pauses the visible view and reports the elapsed time through showExitConfirm(), then uploads
     * the exit with a 1-based action position.
     */
    private ExitCallback exitListener = new ExitCallback() {
        @Override
        public void onExit() {
            showExitConfirm();
            StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_EXIT_TRAINING)
                    .setPosition(String.valueOf(actionIndex + 1))
                    .setRemark(course.getDefaultName()).upload();
        }
    };
    /**
     * 从训练营启动训练
     */
    public static void startFromCamp(Activity activity, int requestCode,
                                     TrainingCamp trainingCamp, TrainingDay trainingDay) {
        // Any exception is caught and ignored, so nothing is started. This includes the
        // NullPointerException from a null trainingDay.
        try {
            LogUtils.debug("TrainActivity <startActivityForResult> trainingCamp : " + trainingCamp + " TrainingDay : " + trainingDay);
            Intent startIntent = new Intent(activity, TrainActivity.class);
            startIntent.putExtra("key_training_camp", trainingCamp);
            startIntent.putExtra("key_training_day", trainingDay);

            // Only the first course of the day is passed. With an empty course list no course
            // extra is set, and the course arrives later through the view model.
            Course trainCourse = ListUtils.isEmpty(trainingDay.getCourseList()) ? null : trainingDay.getCourseList().get(0);

            // 如果有训练课程传递进行来
            if (trainCourse != null) {
                startIntent.putExtra("key_course", trainCourse);
                LogUtils.debug("TrainActivity <startActivityForResult> course : " + trainCourse);
            }

            activity.startActivityForResult(startIntent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * 从课程启动训练
     */
    public static void startFromCourse(Activity activity, int requestCode,
                                       Course course, List<Action> actionList) {
        try {
            LogUtils.debug("TrainActivity <startActivityForResult> course : " + course + " allActionList : " + actionList);
            Intent startIntent = new Intent(activity, TrainActivity.class);
            startIntent.putExtra("key_course", course);
            // The cast needs an ArrayList. Any other List type throws ClassCastException, which
            // the catch swallows, so the activity never opens.
            startIntent.putParcelableArrayListExtra("key_action_list", (ArrayList<? extends Parcelable>) actionList);
            activity.startActivityForResult(startIntent, requestCode);
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);

        // The engine is set up before the views are filled, and the event bus is registered last,
        // after loadCourseData has already posted its refresh event.
        initTrainingEnvironment();

        initialize();

        registerEventBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * 初始化训练引擎
     */
    private void initTrainingEnvironment() {
        TrainingEngineSetup.init();
        TrainingEngineSetup.prepare();
        TrainingEngineSetup.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            countDownTimer.start();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TrainingEngineSetup.prepare();

        resumeCurrentView();
        // the interval that onPause reported ends there: the next one starts now
        resumeTimeMillis = System.currentTimeMillis();

        VolumeMonitor.getInstance().register();

        // 同步下声音监听中静音的状态
        VolumeMonitor.setMuted(VolumeMonitor.isMuted());
    }

    /**
     * Only the view that matches viewMode is resumed. The hidden one stays in whatever state it
     * was left.
     */
    private void resumeCurrentView() {
        if (viewMode == VIEW_MODE_REST) {
            restView.resume();
        } else if (viewMode == VIEW_MODE_TRAINING) {
            trainingView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.pause();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pauseCurrentView();

        VolumeMonitor.getInstance().unregister();
        // Mute is forced off while the activity is in the background. onResume re-applies whatever
        // VolumeMonitor.isMuted() returns.
        VolumeMonitor.setMuted(false);

        // Closes the interval that began at the last resume, so time spent in the background is
        // never counted.
        reportTrainingTime();
    }

    private void pauseCurrentView() {
        if (viewMode == VIEW_MODE_REST) {
            restView.pause();
        } else if (viewMode == VIEW_MODE_TRAINING) {
            trainingView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.release();
        }
        // The null checks cover a destroy that happens before bindViews has run.
        releaseViews();
        unregisterEventBus();
    }

    private void releaseViews() {
        if (restView != null) {
            restView.finish();
        }
        if (trainingView != null) {
            trainingView.finish();
        }
    }

    private void initialize() {
        // Extras must be read first, because loadCourseData needs trainingCamp and trainingDay.
        // For a camp start actionList is still null here, so the updateViews call below draws
        // nothing until the course arrives.
        readIntentExtras();
        bindViews();
        loadCourseData();
        updateViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            trainingCamp = intent.getParcelableExtra("key_training_camp");
            trainingDay = intent.getParcelableExtra("key_training_day");
            course = intent.getParcelableExtra("key_course");
            // Returns null when the extra is absent. A camp start never sets it.
            actionList = intent.getParcelableArrayListExtra("key_action_list");
        }
    }

    private void bindViews() {
        hideTitleBar();
        progressBar = findViewById(R.id.multi_section_progressbar);
        restView = findViewById(R.id.rest_view);
        trainingView = findViewById(R.id.training_view);
    }

    /**
     * 计算顶部多段式进度条各段的长度
     */
    private List<Float> buildProgressSections() {

        // Each action adds one entry, in list order. Rest actions keep their total time. Other
        // actions use totalTime / perTime, so totalTime 30 with perTime 3 gives 10, or 20 if the
        // action is symmetric. A null or empty list gives an empty result.
        List<Float> blocks = new ArrayList<>();

        if (!ListUtils.isEmpty(actionList)) {
            for (Action action : actionList) {
                // An action type of 0 counts as rest. Every other type is treated as a timed or
                // counted exercise.
                boolean isRest = action.getActionType() == 0;
                if (isRest) {
                    blocks.add(action.getTotalTime());
                } else {
                    float totalTime = action.getTotalTime();
                    float perTime = action.getPerTime();
                    boolean isSymmetry = action.getIsSymmetry() == 1;

                    // 单次时长为0时该段长度为0；对称动作左右两侧各算一次
                    float sectionBlockTime = perTime == 0 ? 0 : totalTime / perTime;
                    if (isSymmetry) {
                        sectionBlockTime *= 2;
                    }
                    blocks.add(sectionBlockTime);
                }
            }
        }

        return blocks;
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void loadCourseData() {
        LogUtils.debug("TrainActivity <initData> ");

        // 获取训练营小课列表
        if (trainingCamp != null) {
            LogUtils.debug("TrainActivity <initData> mTrainingCamp ： " + trainingCamp);
            // The camp is marked started and saved before its course loads, and the event is
            // posted so that subscribers see the change.
            trainingCamp.setStarted(true);
            ContentRepository.getInstance().saveTrainingCamp(trainingCamp);
            RefreshTrainingCampEvent trainingCampEvent = new RefreshTrainingCampEvent();
            trainingCampEvent.setTrainingCamp(trainingCamp);
            EventBus.getDefault().post(trainingCampEvent);
            final CourseViewModel courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
            // The parent id is campId/dayId, so camp 3, day 12 gives "3/12". trainingDay must be
            // non-null whenever trainingCamp is.
            courseViewModel.setParentId(trainingDay.getTrainingCampId() + "/" + trainingDay.getId());
            LogUtils.debug("TrainActivity <initData> courseViewModel.setParentId ： " + trainingDay.getTrainingCampId() + "/" + trainingDay.getId());
            courseViewModel.getCourse().observe(this, new Observer<Course>() {
                @Override
                public void onChanged(Course course) {
                    // The delivered course must be non-null, because toString would throw here
                    // otherwise.
                    LogUtils.info("TrainActivity <initData> course : " + course.toString());
                    TrainActivity.this.course = course;
                    actionList = course.getActionList();
                    updateViews();

                    // The observer removes itself on its first delivery, so only the first course
                    // the LiveData emits is applied to this session.
                    courseViewModel.getCourse().removeObserver(this);
                }
            });
        }
    }

    /**
     * 根据actionIndex获取相应数据并在视图中显示
     */
    private void updateViews() {
        LogUtils.info("TrainActivity <initData> updateViews ");
        // Does nothing while actionList is null or empty, as happens for a camp start before the
        // course arrives.
        if (!ListUtils.isEmpty(actionList)) {

            LogUtils.info("TrainActivity <initData> mActionList : " + actionList);

            // 获取当前动作
            final Action currentAction = getCurrentAction();
            if (currentAction == null) {
                // 所有动作已完成，进入结果页
                finishWithResult();
                return;
            }

            // 检查休息页面是否进行跳过
            if (isPrepareSkipped(currentAction)) {
                // A rest with prepare time 0 goes straight to the training view, so no zero-length
                // rest timer is ever shown.
                viewMode = VIEW_MODE_TRAINING;
            }

            // The timer is rebuilt before either view is filled, because both views receive
            // countDownTimer in their data.
            restartTimer(currentAction);

            if (viewMode == VIEW_MODE_REST) {
                boolean isFirstAction = actionIndex == 0;
                showRestView(isFirstAction);
                loadRestAd();
            } else {
                boolean isFirstAction = actionIndex == 0;
                showTrainingView(currentAction, isFirstAction);
            }

            // Sections are rebuilt on every update. The bar is placed at segment actionIndex + 1
            // with progress 0, so index 0 shows segment 1 empty.
            progressBar.setSectionBlockList(buildProgressSections());
            progressBar.updateProgress(actionIndex + 1, 0);
        }
    }

    private boolean isPrepareSkipped(Action currentAction) {
        return viewMode == VIEW_MODE_REST && currentAction != null && currentAction.getPrepareTime() == 0;
    }

    private void loadRestAd() {
        // onAdFinish matches this same request code to pass the loaded ad to restView.
        AdManager.getInstance().loadAd(4097);
    }

    private void restartTimer(Action currentAction) {
        // 如果是休息页面，获取在休息页面对应的休息时间
        if (countDownTimer != null) {
            // The old timer is only paused before the reference is replaced.
            countDownTimer.pause();
        }
        // Rest lasts the action's prepare time in seconds, and training uses a fixed 7 seconds. A
        // prepare time of 10 gives 10000 ms, and training gives 7000 ms.
        float time = viewMode == VIEW_MODE_REST ? currentAction.getPrepareTime() : 7f;
        long millisInFuture = (long) (time * 1000);
        countDownTimer = new MillisCountdownTimer(millisInFuture, 100);
        countDownTimer.start();
    }

    private void showRestView(boolean isFirstAction) {
        restView.setVisibility(View.VISIBLE);
        trainingView.setVisibility(View.GONE);

        RestData restData = new RestData();
        restData.setCourse(course);
        restData.setActionList(actionList);
        restData.setCallback(this);
        restData.setIsFirstAction(isFirstAction);
        restData.setMillisecondsTimer(countDownTimer);
        restData.setCurrentAction(actionList.get(actionIndex));
        restData.setOnCloseListener(exitListener);
        restData.setCurrentActionIndex(actionIndex);
        restData.setTotalActionCount(actionList.size());
        restView.setRestData(restData);
    }

    private void showTrainingView(Action currentAction, boolean isFirstAction) {
        restView.setVisibility(View.GONE);
        trainingView.setVisibility(View.VISIBLE);

        TrainingData trainingData = new TrainingData();
        trainingData.setCourse(course);
        trainingData.setTrainingDay(trainingDay);
        trainingData.setActionList(actionList);
        trainingData.setMillisecondsTimer(countDownTimer);
        // The activity registers itself as the training listener, so the view's callbacks arrive
        // in the methods below.
        trainingData.setOnTrainCompleteListener(TrainActivity.this);
        trainingData.setCurrentAction(currentAction);
        trainingData.setOnCloseListener(exitListener);
        trainingData.setActionIndex(actionIndex);
        trainingData.setTotalActionCount(actionList.size());
        trainingData.setIsFirstAction(isFirstAction);
        trainingView.setTrainingData(trainingData);
    }

    @Override
    public void onRestDone() {
        // The index is unchanged: the rest that belongs to the current action ends, and the same
        // action is then shown as training.
        viewMode = VIEW_MODE_TRAINING;
        updateViews();
    }

    @Override
    public void onPrevious() {
        // 到前一个动作
        goPreviousAction();
    }

    @Override
    public void onSkip() {
        // Moves on with no rest screen. The count is still incremented even when updateViews has
        // just finished the session.
        goNextAction();
        incrementFinishedCount();
    }

    @Override
    public void onNext() {
        // Moves on through a rest screen first, unless the next action's prepare time is 0.
        goNextActionWithRest();
        incrementFinishedCount();
    }

    @Override
    public void onProgress(long total, long millisUntilFinished) {
        // TrainingView reports seconds (timed) or reps (counted): current is the elapsed count plus
        // one within segment actionIndex + 1. The ad check reads the action timer's milliseconds.
        int current = (int) (total - millisUntilFinished + 1);
        // With total 30 and 30 remaining, current is 1. With 1 remaining, current is 30.
        progressBar.updateProgress(actionIndex + 1, current);
        checkAdTime(countDownTimer.getRemainingTime());
    }

    @Override
    public void onTimerChanged(MillisCountdownTimer countDownTimer) {
        // After this swap, the lifecycle pause, start and release calls and the ad check all act
        // on the view's timer.
        this.countDownTimer = countDownTimer;
    }

    private void checkAdTime(long millisUntilFinished) {
        // Fires only when the remaining time, cast to int, is exactly 15000 ms. A tick that passes
        // over that value loads nothing.
        switch ((int) millisUntilFinished) {
            case 15000:
                loadRestAd();
                break;
        }
    }

    /**
     * @return 进度条当前所在的段
     */
    public int getCurrentSectionIndex() {
        return progressBar.getSectionBlockIndex();
    }

    /**
     * 到前一个动作
     */
    private void goPreviousAction() {
        actionIndex--;
        // Going back always lands on the training view, never on a rest, and never before the
        // first action.
        if (actionIndex < 0) {
            actionIndex = 0;
        }
        viewMode = VIEW_MODE_TRAINING;
        updateViews();
    }

    /**
     * 到后一个不带休息的动作
     */
    private void goNextAction() {
        actionIndex++;
        viewMode = VIEW_MODE_TRAINING;
        updateViews();
        // On reaching the second-to-last action, for example index 8 in a list of 10, the ad for
        // request 4101 is preloaded. finishWithResult later shows that same code.
        if (actionIndex == actionList.size() - 2) {
            AdManager.getInstance().preloadAd(this, 4101);
        }
    }

    /**
     * 到后一个带休息的动作
     */
    private void goNextActionWithRest() {
        actionIndex++;
        viewMode = VIEW_MODE_REST;
        updateViews();
        // Uses the same preload rule as goNextAction, so the ad is ready whichever way the user
        // advances.
        if (actionIndex == actionList.size() - 2) {
            AdManager.getInstance().preloadAd(this, 4101);
        }
    }

    /**
     * The reported time is the session's trained seconds. shouldReportExit is
     * cleared before finish() so that no exit status is posted on normal completion.
     */
    private void finishWithResult() {
        // Milliseconds are truncated to seconds, so 125400 ms passes 125.
        final int totalTime = (int) (TrainingEngineSetup.getTotalDuration() / 1000);
        if (trainingDay != null) {
            TrainResultActivity.start(TrainActivity.this, trainingDay, course, totalTime);
        } else {
            TrainResultActivity.start(TrainActivity.this, null, course, totalTime);
        }
        shouldReportExit = false;
        finish();
        // finish() only schedules the close, and showAd still receives this activity as its
        // context.
        AdManager.getInstance().showAd(this, 4101);
    }

    /**
     * 获取当前Action
     *
     * @return 当前的action，全部动作完成后为null
     */
    private Action getCurrentAction() {
        // Returns null once actionIndex reaches the list size, which updateViews treats as
        // completion. goPreviousAction keeps the index from going negative.
        return actionList.size() > actionIndex ? actionList.get(actionIndex) : null;
    }

    @Override
    protected void onCloseButtonClick() {
        showExitConfirm();
    }

    @Override
    protected void showExitConfirm() {
        // Reports the time so far, so the time the dialog stays open is not counted.
        // restartStopwatch restarts the interval on cancel or dismiss.
        super.showExitConfirm();
        // 暂停当前视图
        if (viewMode == VIEW_MODE_REST) {
            restView.pauseIfPlaying();
        } else if (viewMode == VIEW_MODE_TRAINING) {
            trainingView.pauseIfPlaying();
        }
        reportTrainingTime();
    }

    @Override
    public void onDialogCancel() {
        super.onDialogCancel();
        restartStopwatch();
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        restartStopwatch();
    }

    private void restartStopwatch() {
        // 恢复当前视图并重新计时
        if (viewMode == VIEW_MODE_REST) {
            restView.resumeIfPlaying();
        } else if (viewMode == VIEW_MODE_TRAINING) {
            trainingView.resumeIfPlaying();
        }

        resumeTimeMillis = System.currentTimeMillis();
    }

    @Subscribe
    public void onAdFinish(AdFinishEvent event) {
        // Only ads loaded with 4097 through loadRestAd are passed on. Results for other codes are
        // ignored.
        if (event.getRequestCode() == 4097) {
            restView.setAdModuleInfoBean(event.getAdModuleInfoBean());
        }
    }

    @Override
    public void finish() {
        if (shouldReportExit) {
            // A rest at the first action posts 5, a rest at any later action posts 7, and the
            // training view posts 6.
            int status = viewMode == VIEW_MODE_REST ? (actionIndex == 0 ? 5 : 7) : 6;
            postStatusEvent(status);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 2 resumes whichever view is shown. Result 1000 closes training, and
        // TrainPauseActivity sets that result in onExitConfirmed. Any other result restarts the
        // training view, whatever viewMode is.
        if (requestCode == 2) {
            if (viewMode == VIEW_MODE_TRAINING) {
                trainingView.startPlaying();
            } else if (viewMode == VIEW_MODE_REST) {
                restView.startPlaying();
            }
        } else if (resultCode == 1000) {
            finish();
        } else {
            trainingView.startPlaying();
        }
    }

    // 累加完成次数，最高累计到3次
    private void incrementFinishedCount() {
        // The counter stops at 3, and a stored -1 is never changed. Starting from 0, three calls
        // store 1, 2 and 3, and a fourth call writes nothing.
        PreferenceManager preference = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        int finishedCount = preference.getInt("sp_action_finished_count", 0);
        if (finishedCount != -1 && finishedCount < 3) {
            finishedCount++;
            preference.setInt("sp_action_finished_count", finishedCount);
            preference.commit();
        }
    }

    private void reportTrainingTime() {
        // Only whole seconds are reported: 2500 ms uploads "2", and anything under 1000 ms uploads
        // nothing. The next report counts from here, so no interval is uploaded twice.
        long useTime = System.currentTimeMillis() - resumeTimeMillis;
        resumeTimeMillis = System.currentTimeMillis();
        if (useTime / 1000 > 0) {
            StatisticsManager.getInstance().operate(StatisticOperateCode.NEW_TRAINING_TIME)
            .setRemark(String.valueOf(useTime / 1000)).upload();

            LogUtils.debug("zhangsan", "训练的时长：" + (useTime / 1000));
        }
    }
}
