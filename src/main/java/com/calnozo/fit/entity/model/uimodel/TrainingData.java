/*
 * Holds the state handed to the training screen for a run of actions. That state is the course and
 * training day, the action list, the current action with its index, the total count, the countdown
 * timer, and listeners for completion and for closing. It carries the same kind of data as
 * RestData, plus a TrainingDay, and uses a TrainingView listener where RestData has a RestView
 * callback. Like RestData, it has no logic, so fields keep their defaults until set.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.MillisCountdownTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.widget.TrainingView;

import java.util.List;

public class TrainingData {
    private Course mCourse;
    /**
     * Set separately from mCourse; nothing here ties the day to the course.
     */
    private TrainingDay mTrainingDay;
    private List<Action> mActionList;
    private Action mCurrentAction;
    /**
     * Stored by reference, so the caller and this holder share one timer object.
     */
    private MillisCountdownTimer mMillisecondsTimer;
    private TrainingView.TrainingListener mOnTrainCompleteListener;
    private TrainActivity.ExitCallback mOnCloseListener;
    /**
     * Named mActionIndex here but mCurrentActionIndex in RestData; both are plain ints that are
     * never checked against mActionList.
     */
    private int mActionIndex;
    private int mTotalActionCount;
    /**
     * Set by the caller rather than derived from mActionIndex.
     */
    private boolean mIsFirstAction;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        mCourse = course;
    }

    public TrainingDay getTrainingDay() {
        return mTrainingDay;
    }

    public void setTrainingDay(TrainingDay trainingDay) {
        mTrainingDay = trainingDay;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    public MillisCountdownTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(MillisCountdownTimer millisecondsTimer) {
        mMillisecondsTimer = millisecondsTimer;
    }

    public TrainingView.TrainingListener getOnTrainCompleteListener() {
        return mOnTrainCompleteListener;
    }

    public void setOnTrainCompleteListener(TrainingView.TrainingListener onTrainCompleteListener) {
        mOnTrainCompleteListener = onTrainCompleteListener;
    }

    public Action getCurrentAction() {
        return mCurrentAction;
    }

    public void setCurrentAction(Action currentAction) {
        mCurrentAction = currentAction;
    }

    public TrainActivity.ExitCallback getOnCloseListener() {
        return mOnCloseListener;
    }

    public void setOnCloseListener(TrainActivity.ExitCallback onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    public int getActionIndex() {
        return mActionIndex;
    }

    public void setActionIndex(int actionIndex) {
        mActionIndex = actionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    public void setTotalActionCount(int totalActionCount) {
        mTotalActionCount = totalActionCount;
    }

    public boolean isFirstAction() {
        return mIsFirstAction;
    }

    public void setIsFirstAction(boolean isFirstAction) {
        mIsFirstAction = isFirstAction;
    }
}
