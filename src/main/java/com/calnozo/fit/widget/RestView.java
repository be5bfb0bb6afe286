/*
 * Shows the rest countdown before the next action. setRestData takes the MillisCountdownTimer from
 * the RestData and registers this view as its listener. Ticks and progress update the seconds
 * label. The rest ends either when the timer finishes or when the user taps skip, and both paths
 * call the RestData callback's onRestDone. The close button calls the close listener instead.
 * pause/resume go through the paused flag. pauseIfPlaying, resumeIfPlaying and startPlaying act on
 * the timer directly, and all of them do nothing until setRestData has given a timer.
 */
package com.calnozo.fit.widget;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.MillisCountdownTimer;
import com.calnozo.fit.entity.model.uimodel.RestData;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.concurrent.TimeUnit;

/**
 * 休息页面：倒数下一个动作的准备时间，可跳过或加时，结束后回调进入训练页面
 */
public class RestView extends RelativeLayout implements View.OnClickListener, CountdownTimer.TimerListener {
    /**
     * Time added per tap on the add-time button: 20 s.
     */
    private static final long ADD_TIME_MILLIS = 20000;
    private RestData restData;
    private MillisCountdownTimer timer;
    private boolean paused = false;
    private TextView restTimeText;
    private TextView actionNameText;
    private CommonAdView adView;

    public RestView(Context context) {
        this(context, null);
    }

    public RestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rest_view_layout, this);
        restTimeText = findViewById(R.id.tv_rest_time);
        actionNameText = findViewById(R.id.tv_rest_action_name);
        adView = findViewById(R.id.rest_ad_view);
        findViewById(R.id.tv_rest_skip).setOnClickListener(this);
        findViewById(R.id.tv_rest_add_time).setOnClickListener(this);
        findViewById(R.id.iv_rest_close).setOnClickListener(this);
    }

    public void setRestData(RestData data) {
        // The earlier timer is stopped and unhooked first, so it can no longer update this view or
        // end the new rest with the old data's callback.
        detachTimer();
        restData = data;
        timer = data.getMillisecondsTimer();
        timer.addListener(this);
        // The position is shown 1-based: index 2 of 8 actions reads "3/8 " followed by the
        // action's local name.
        actionNameText.setText((data.getCurrentActionIndex() + 1) + "/" + data.getTotalActionCount()
                + " " + data.getCurrentAction().getLocalName());
        showRemaining(timer.getRemainingTime());
        // Every new rest starts without an ad; only a later non-null bean makes it visible again.
        adView.setVisibility(GONE);
    }

    public void setAdModuleInfoBean(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean != null) {
            adView.setVisibility(VISIBLE);
            // CommonAdView chooses its layout from this request code and tags its click and close
            // events with it.
            adView.bindAd(adModuleInfoBean, 4097);
        }
    }

    /**
     * Only acts after pause().
     */
    public void resume() {
        // Without an earlier pause() the flag is false, so a plain resume never starts a timer
        // that was not paused here.
        if (paused) {
            paused = false;
            if (timer != null) {
                timer.start();
            }
        }
    }

    public void pause() {
        paused = true;
        if (timer != null) {
            timer.pause();
        }
    }

    public void finish() {
        detachTimer();
    }

    /**
     * Unlike pause(), the paused flag is left unchanged, so a later resume() does not depend on
     * this call.
     */
    public void pauseIfPlaying() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resumeIfPlaying() {
        if (timer != null) {
            timer.start();
        }
    }

    public void startPlaying() {
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rest_skip:
                // Skipping detaches the timer before calling back, so a tick arriving afterwards
                // cannot touch this view.
                finishRest();
                break;
            case R.id.tv_rest_add_time:
                if (timer != null) {
                    // The timer is asked to extend the running countdown; if the rest has already
                    // ended (timer null), the tap does nothing.
                    timer.addTime(ADD_TIME_MILLIS);
                }
                break;
            case R.id.iv_rest_close:
                // Closing only calls the exit listener; the timer is neither paused nor detached
                // here.
                if (restData != null && restData.getOnCloseListener() != null) {
                    restData.getOnCloseListener().onExit();
                }
                break;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick(long total, long remaining, float percent, TimeUnit timeUnit) {
        showRemaining(remaining);
    }

    @Override
    public void onProgress(long total, long remaining, float percent, TimeUnit timeUnit) {
        // Progress and tick both redraw the label, so whichever of the two the timer sends keeps
        // it current.
        showRemaining(remaining);
    }

    @Override
    public void onFinish() {
        // The timer is still calling its listeners here, so this view is not removed from them.
        timer = null;
        notifyRestDone();
    }

    private void finishRest() {
        detachTimer();
        notifyRestDone();
    }

    private void notifyRestDone() {
        if (restData != null && restData.getCallback() != null) {
            restData.getCallback().onRestDone();
        }
    }

    private void showRemaining(long remainingMillis) {
        // Rounds up to whole seconds: 1 ms and 1000 ms both show "1", 1001 ms shows "2", and only
        // 0 ms shows "0".
        restTimeText.setText(String.valueOf((remainingMillis + 999) / 1000));
    }

    private void detachTimer() {
        if (timer != null) {
            timer.pause();
            // The listener is removed as well as the timer paused, so this view cannot be called
            // back by a timer that is reused elsewhere.
            timer.removeListener(this);
            timer = null;
        }
    }

    public interface OnRestCallback {
        void onRestDone();
    }
}
