/*
 * Counts down from a total in steps of a period, in the unit a subclass supplies, driven by an Rx
 * interval. Registered listeners hear start, each tick, progress after time is added, and finish.
 * Each emission fires start only while remaining equals total, then a tick, then finish and cancel
 * once remaining reaches zero, and finally subtracts one period. Pause and addTime only cancel the
 * subscription, so the remaining time survives until start subscribes again; reset also drops
 * every listener.
 */
package com.calnozo.fit.engine.timer;

import com.calnozo.fit.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Description: 倒计时器，时间单位由子类决定
 */
public abstract class CountdownTimer {

    public CountdownTimer(long totalTime, long period) {
        this.totalTime = totalTime;
        this.remainingTime = totalTime;
        this.period = period;

    }

    public interface TimerListener {
        void onStart();

        void onTick(long total, long remaining, float percent, TimeUnit timeUnit);

        void onProgress(long total, long remaining, float percent, TimeUnit timeUnit);

        void onFinish();
    }

    private Subscription subscription;

    private long totalTime;

    private long remainingTime;

    private long period;

    private List<TimerListener> listeners = new ArrayList<>();

    public long getRemainingTime() {
        return remainingTime;
    }


    public long getPeriod() {
        return period;
    }

    public void start() {
        // A running timer ignores start. The interval's zero initial delay makes the first tick
        // report the full remaining time.
        if (subscription == null) {
            subscription = Observable.interval(0L, period, getTimeUnit())
                    .onBackpressureBuffer(1000L)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new RxSchedulers.SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
                        }

                        public void onTick(Long part) {
                            if (remainingTime == totalTime) {
                                CountdownTimer.this.notifyStart();
                            }

                            notifyTick();

                            // Example: total 3000 and period 1000 give ticks at 3000, 2000, 1000
                            // and 0. At 0, finish fires, the subscription is cancelled, and the
                            // line below still leaves remaining at -1000.
                            if (remainingTime <= 0) {
                                notifyFinish();
                                CountdownTimer.this.cancel();
                            }

                            // The decrement comes after the notifications, so each tick reports
                            // the value from before this step.
                            remainingTime -= period;
                        }
                    });
        }
    }

    /**
     * 增加倒计时时长并重新开始计时
     */
    public void addTime(long time) {
        // The subscription is cancelled before the times change and restarted after, so the new
        // interval's immediate tick uses the new values. Example: 1000 of 3000 left plus 2000
        // gives 3000 of 5000, progress 0.4.
        cancel();
        remainingTime += time;
        totalTime += time;
        notifyProgress();
        start();
    }

    public abstract TimeUnit getTimeUnit();

    private void notifyStart() {
        for (TimerListener listener : listeners) {
            listener.onStart();
        }
    }

    private void notifyTick() {
        // The float cast avoids integer division. Example: 2000 left of 3000 gives 1 - 0.667,
        // about 0.333.
        float progress = 1 - (float) remainingTime / totalTime;
        for (TimerListener listener : listeners) {
            listener.onTick(totalTime, remainingTime, progress, getTimeUnit());
        }
    }

    private void notifyProgress() {
        float progress = 1 - (float) remainingTime / totalTime;
        for (TimerListener listener : listeners) {
            listener.onProgress(totalTime, remainingTime, progress, getTimeUnit());
        }
    }

    private void notifyFinish() {
        for (TimerListener listener : listeners) {
            listener.onFinish();
        }
    }

    public void pause() {
        cancel();
    }

    public void release() {
        reset();
    }

    /**
     * @return total time less remaining time, in the timer's unit
     */
    public long getElapsedTime() {
        return totalTime - remainingTime;
    }

    public void cancel() {
        if (subscription != null) {
            // Nulling the field is what allows start to subscribe again.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void reset() {
        cancel();
        clearListeners();
    }

    public void addListener(TimerListener listener) {
        // Null and duplicate listeners are skipped, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    private void clearListeners() {
        listeners.clear();
    }
}
