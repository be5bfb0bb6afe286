/*
 * Stores an alarm as minutes since midnight plus a weekday bit mask, along with an id, creation
 * time, enabled flag and a list selection flag. Hour and minute are derived from the stored
 * minutes, and weekday bits are tested and flipped with shifts.
 */
package com.calnozo.fit.entity.model;

import java.util.Calendar;

/**
 * Note : 训练提醒，表 reminder。time 为一天中的分钟数，repeat 的第 (Calendar 星期 - 1) 位表示当天提醒
 */
public class Reminder {
    /**
     * The seven low bits are set, one per weekday from Sunday (bit 0) to Saturday (bit 6).
     */
    private static final int EVERY_DAY = 0x7f;

    private int mId;
    private long mCreateTime;
    private boolean mEnable = true;
    private int mTime;
    private int mRepeat = EVERY_DAY;
    // 列表多选状态，不入库
    private boolean mSelected;

    public Reminder() {
    }

    /**
     * A new reminder at the calendar's hour and minute, every day, enabled; its id comes from the
     * creation time.
     */
    public Reminder(Calendar calendar) {
        mCreateTime = calendar.getTimeInMillis();
        // Folds the millisecond time into int range, e.g. 2147483650 gives id 3. Reminders created
        // in the same millisecond therefore share an id.
        mId = (int) (mCreateTime % Integer.MAX_VALUE);
        setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setTime(int hour, int minute) {
        // For example, 7:30 stores 450; getHour gives 450 / 60 = 7 and getMinute gives 450 % 60 =
        // 30. There is no range check, so 25:00 stores 1500.
        mTime = hour * 60 + minute;
    }

    public int getHour() {
        return mTime / 60;
    }

    public int getMinute() {
        return mTime % 60;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    /**
     * @param dayOfWeek Calendar.SUNDAY .. Calendar.SATURDAY
     */
    public boolean isDayOfWeekEnable(int dayOfWeek) {
        // For Calendar.MONDAY (2) the mask is 1 << 1 = 2, so bit 1 is tested.
        return (mRepeat & (1 << (dayOfWeek - 1))) != 0;
    }

    public void setDayOfWeek(int dayOfWeek, boolean enable) {
        if (enable) {
            mRepeat |= 1 << (dayOfWeek - 1);
        } else {
            // Clears only that day's bit; clearing Sunday turns 0x7f into 0x7e.
            mRepeat &= ~(1 << (dayOfWeek - 1));
        }
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
