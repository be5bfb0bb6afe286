/*
 * Shows the summary after a workout and records that the workout was done. start packs the day,
 * course, duration and a type into the intent: 0 when there is no day, 1 when there is one. On a
 * fresh start, onCreate adds the duration to the course, marks the course finished and saves it. A
 * camp day also observes its camp, adds the day to the camp's finished days on the first emission
 * only, saves the day and posts a refresh event. onResume redraws calories, minutes and the texts
 * chosen by whether the whole camp is done, then uploads a page-shown statistic. The trainingCamp
 * field is shared by the observer, updateViews and onSaveInstanceState.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.event.RefreshTrainingCampEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.TrainingCampViewModel;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Result screen shown after a workout. Type 0 is a single course and type 1 is one day of a
 * training camp. The course is recorded once, in the first onCreate, and the summary is redrawn
 * on every onResume.
 */
public class TrainResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView stateText;
    private TextView titleText;
    private TextView contentText;
    private ImageView bannerImage;
    private TextView minLabel;
    private TextView minValueText;
    private TextView calValueText;
    private ImageView closeButton;
    /**
     * 0 for a single course, 1 for a camp day; read from the intent and used by every view method
     * to pick texts and branches.
     */
    private int      resultType;
    private Course   course;
    /**
     * Workout length from the intent, added to the course in recordResult; the minutes on screen
     * come from TrainingEngineSetup instead.
     */
    private int      duration;
    private TrainingDay trainingDay;
    /**
     * Null until the first camp emission arrives or a saved camp is restored; the observer treats
     * null as its record-only-once flag.
     */
    private TrainingCamp trainingCamp;
    private TrainingCampViewModel campViewModel;

    /**
     * 启动界面
     * @param context
     * @param day 本次训练的天，如果为null则表示是单次训练
     * @param course 训练的课程
     * @param duration 本次训练的总时长
     */
    public static void start(Context context, TrainingDay day, Course course, int duration) {
        try {
            Intent intent = new Intent(context, TrainResultActivity.class);
            intent.putExtra("key_training_day", day);
            intent.putExtra("key_course", course);

            // The type is derived only from whether a day was given, so callers pass no separate
            // flag.
            if (day == null) {
                intent.putExtra("key_type", 0);
            } else {
                intent.putExtra("key_type", 1);
            }

            intent.putExtra("key_duration", duration);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_result);
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the camp lets a recreated screen restore a non-null field, which fails the
        // observer's null check and keeps the day from being recorded twice.
        outState.putParcelable("key_training_camp", trainingCamp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current engine totals and camp field, then uploads the shown statistic,
        // on every resume and not only the first.
        updateViews();
        reportCourseShown();
    }

    private void init(Bundle savedInstanceState) {
        readIntentExtras();
        findViews();
        // A recreated screen (e.g. rotated) has recorded the result already: a camp day only takes
        // back the camp it showed, or waits for it if it had not arrived.
        if (savedInstanceState == null) {
            recordResult();
        } else if (resultType == 1) {
            trainingCamp = savedInstanceState.getParcelable("key_training_camp");
            loadCampData();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing type defaults to 0, the single-course path.
        resultType = intent.getIntExtra("key_type", 0);
        course = intent.getParcelableExtra("key_course");
        switch (resultType) {
            case 0:
                break;
            case 1:
                // Only a camp result reads the day; for type 0 trainingDay stays null, so
                // loadCampData would do nothing.
                trainingDay = intent.getParcelableExtra("key_training_day");
                break;
        }
        // A missing duration defaults to 0, which adds nothing to the course.
        duration = intent.getIntExtra("key_duration", 0);
        LogUtils.debug("duration:"+duration);
    }

    private void findViews() {
        hideTitleBar();
        stateText = findViewById(R.id.tv_state);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        bannerImage = findViewById(R.id.iv_banner);
        minLabel = findViewById(R.id.tv_min);
        minValueText = findViewById(R.id.tv_min_value);
        calValueText = findViewById(R.id.tv_cal_value);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void recordResult() {
        // The camp branch only starts observing, so its statistics and day save happen later in
        // the observer; both branches still update and save the course right away.
        if (resultType == 1) {
            loadCampData();
        } else {
            StatisticsManager.getInstance()
                              .operate(StatisticOperateCode.OUT_COURSE_FINISH)
                              .setName(course.getDefaultName())
                              .upload();
        }
        course.addTrainDuration(duration);
        course.finish();
        ContentRepository.getInstance().saveCourse(course);
    }

    private void loadCampData() {
        if (trainingDay != null) {
            // The view model is scoped to this activity through ViewModelProviders, so the same
            // instance is returned after recreation.
            campViewModel = ViewModelProviders.of(this).get(TrainingCampViewModel.class);
            campViewModel.setCampId(trainingDay.getTrainingCampId());
            campViewModel.getCampLiveData().observe(this, new Observer<TrainingCamp>() {
                @Override
                public void onChanged(TrainingCamp dbCamp) {
                    // Only the first non-null emission is recorded: once trainingCamp is set,
                    // later emissions pass through without adding the day again.
                    if (dbCamp != null && trainingCamp == null) {
                        dbCamp.addFinishedDays(trainingDay);
                        trainingDay.setFinished(true);
                        trainingCamp = dbCamp;
                        // The refresh event is posted with justTrained true and carries the camp
                        // with its new finished count.
                        postCampUpdate(true);
                        ContentRepository.getInstance().saveTrainingDay(trainingDay);
                        updateViews();
                        StatisticsManager.getInstance()
                                          .operate(StatisticOperateCode.DAY_FINISH)
                                          .setName(trainingCamp.getDefaultName())
                                          .upload();
                        StatisticsManager.getInstance()
                                          .operate(StatisticOperateCode.IN_COURSE_FINISH)
                                          .setName(course.getDefaultName())
                                          .upload();

                        // CAMP_FINISH is sent only when this day brings the finished count up to
                        // the total, e.g. 21 of 21.
                        if (trainingCamp.getDaysNum() == trainingCamp.getFinishedDays()) {
                            StatisticsManager.getInstance()
                                              .operate(StatisticOperateCode.CAMP_FINISH)
                                              .setName(trainingCamp.getDefaultName())
                                              .upload();
                        }
                    }
                }
            });
        }
    }

    private void postCampUpdate(boolean justTrained) {
        RefreshTrainingCampEvent event = new RefreshTrainingCampEvent();
        event.setTrainingCamp(trainingCamp);
        event.setFinished(justTrained);
        EventBus.getDefault().post(event);
    }

    private void updateViews() {
        calValueText.setText(roundToString(TrainingEngineSetup.getTotalCalories()));
        // Milliseconds to minutes: 150000 ms gives 2.5, shown rounded half up as 3; 60000 ms or
        // less gives at most 1.0 and shows the less-than-one text.
        float minutes = TrainingEngineSetup.getTotalDuration()*1.0f/1000/60;
        minValueText.setText(minutes>1?String.valueOf((int)(minutes+0.5f)):getString(R.string.train_result_trains_finished_less_than_one));

        // a single course counts as fully finished
        boolean allFinished = true;
        int curDayFinished = 0;
        // Type 0 keeps allFinished true. Type 1 compares finished days with the total; while the
        // camp is still null both are 0, so it reads as all finished. Any other type counts as not
        // finished.
        if (resultType != 0) {
            if (resultType == 1) {
                int daysNum = trainingCamp==null?0:trainingCamp.getDaysNum();
                int finishedDays = trainingCamp==null?0:trainingCamp.getFinishedDays();
                allFinished = (daysNum == finishedDays);
                curDayFinished = finishedDays;
            } else {
                allFinished = false;
            }
        }
        titleText.setText(allFinished?R.string.train_result_all_trains_finished_title:R.string.train_result_one_train_finished_title);

        showContent(allFinished, curDayFinished);
        bannerImage.setImageResource(allFinished?R.drawable.ic_train_result_one_course_finished_banner:R.drawable.ic_train_result_one_day_finished_banner);

        showState(allFinished, curDayFinished);
    }

    /**
     * Rounds half up for non-negative values: 12.5 becomes 13 and 12.4 becomes 12.
     */
    private String roundToString(float value) {
        return String.valueOf((int)(value+0.5f));
    }

    private void showContent(boolean allFinished, int curDayFinished) {
        contentText.setVisibility(View.VISIBLE);
        if (resultType == 0) {
            // For type 0 allFinished is always true here, so the all-trains text is the one shown.
            contentText.setText(allFinished?getString(R.string.train_result_all_trains_finished_content):getString(R.string.train_result_one_train_finished_content, curDayFinished));
        } else if (resultType == 1) {
            contentText.setText(allFinished?getString(R.string.train_result_whole_plan_finished_content):getString(R.string.train_result_one_train_finished_content, curDayFinished));
        }
    }

    private void showState(boolean allFinished, int curDayFinished) {
        if (resultType == 0) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(allFinished?getString(R.string.train_result_all_train_finished_state):getString(R.string.action_list_title, curDayFinished));
        } else if (resultType == 1) {
            // INVISIBLE rather than GONE keeps the state text's space in the layout for camp days.
            stateText.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including the close button, posts status 10 before closing.
        postStatusEvent(10);
        super.finish();
    }

    private void reportCourseShown() {
        // 统计课程的完成页面的名字
        String name = (course == null) ? "" : course.getDefaultName();
        // Debug
        LogUtils.info("jdoe", "result name = " + name);

        if (!StringUtils.isEmpty(name)) {
            StatisticsManager.getInstance()
                    .operate(StatisticOperateCode.COURSE_COMPLETE_SHOW)
                    .setName(name)
                    .upload();
        }
    }

}
