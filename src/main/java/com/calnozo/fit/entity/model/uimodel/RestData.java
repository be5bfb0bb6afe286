/*
 * Holds the state handed to the rest screen between actions. That state is the course, its action
 * list, the current action with its index, the total action count, the countdown timer, the rest
 * callback and the close callback. It is a plain holder with no logic, so each field stays null,
 * zero or false until it is set.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.MillisCountdownTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.widget.RestView;

import java.util.List;

public class RestData {
    /**
     * The setter stores the caller's reference, so this holder and the caller share one timer
     * object.
     */
    private MillisCountdownTimer mMillisecondsTimer;
    private Course mCourse;
    private Action mCurrentAction;
    private List<Action> mActionList;
    private RestView.OnRestCallback mCallback;
    /**
     * Set by the caller, not derived from mCurrentActionIndex.
     */
    private boolean mIsFirstAction;
    private TrainActivity.ExitCallback mOnCloseListener;
    /**
     * The index and total are set apart from mActionList, and nothing here keeps them in step with
     * the list's size.
     */
    private int mCurrentActionIndex;
    private int mTotalActionCount;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        mCourse = course;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    public RestView.OnRestCallback getCallback() {
        return mCallback;
    }

    public void setCallback(RestView.OnRestCallback callback) {
        mCallback = callback;
    }

    public boolean isFirstAction() {
        return mIsFirstAction;
    }

    public void setIsFirstAction(boolean isFirstAction) {
        mIsFirstAction = isFirstAction;
    }

    public MillisCountdownTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(MillisCountdownTimer millisecondsTimer) {
        mMillisecondsTimer = millisecondsTimer;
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

    public int getCurrentActionIndex() {
        return mCurrentActionIndex;
    }

    public void setCurrentActionIndex(int currentActionIndex) {
        mCurrentActionIndex = currentActionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    public void setTotalActionCount(int totalActionCount) {
        mTotalActionCount = totalActionCount;
    }
}
