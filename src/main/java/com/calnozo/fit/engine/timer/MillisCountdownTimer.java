/*
 * Fixes the countdown unit to milliseconds, so the total, the period and every value reported to
 * listeners are in milliseconds.
 */
package com.calnozo.fit.engine.timer;

import java.util.concurrent.TimeUnit;

/**
 * Description:毫秒级倒计时器
 */
public class MillisCountdownTimer extends CountdownTimer {

    public MillisCountdownTimer(long totalTime, long period) {
        super(totalTime, period);
    }

    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }
}
