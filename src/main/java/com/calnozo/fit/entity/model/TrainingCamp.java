/*
 * A training camp entry that Gson parses and that is passed between screens as a Parcelable,
 * adding its own fields to MainItem's. The calories and training time for each day are kept as
 * ";"-joined strings. setNewData builds them from the day list, or setOldData takes them from an
 * earlier instance, and mFinishedDays indexes into them to read the next day's values. One of
 * those two calls, or both list setters, must run before the next-day getters, because those
 * getters split the strings directly. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.NumberParser;

import java.util.List;

public class TrainingCamp extends MainItem {

    @SerializedName("days")
    private List<TrainingDay> mTrainingDayList;
    private int mDayCount;
    private boolean mStarted;
    /**
     * The count of completed days, which is also the index of the next day's entry in the split
     * calorie and time lists.
     */
    private int mFinishedDays;
    @SerializedName("traincampBg")
    private String mBannerUrl;
    private String mCalList;
    private String mTimeList;
    // 训练营总日数
    @SerializedName("daysNum")
    private int mDaysNum;

    /**
     * Takes the progress fields and both joined lists from oldData, which must be non-null; the
     * day list, banner and day counts stay this instance's own.
     */
    public void setOldData(TrainingCamp oldData) {
        mStarted = oldData.mStarted;
        mFinishedDays = oldData.mFinishedDays;
        mCalList = oldData.mCalList;
        mTimeList = oldData.mTimeList;
    }

    /**
     * Rebuilds both joined lists from mTrainingDayList; when that list is null, each string keeps
     * its previous value.
     */
    public void setNewData() {
        buildCalList();
        buildTimeList();
    }

    public List<TrainingDay> getTrainingDayList() {
        return mTrainingDayList;
    }

    public void setTrainingDayList(List<TrainingDay> trainingDayList) {
        mTrainingDayList = trainingDayList;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public int getDayCount() {
        return mDayCount;
    }

    public void setDayCount(int dayCount) {
        mDayCount = dayCount;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public int getFinishedDays() {
        return mFinishedDays;
    }

    public int getDaysNum() {
        return mDaysNum;
    }

    public void setDaysNum(int daysNum) {
        mDaysNum = daysNum;
    }

    @Deprecated
    public void setFinishedDays(int finishedDays) {
        mFinishedDays = finishedDays;
    }

    /**
     * 每天的卡路里列表格式，用 ";" 分割
     *
     * @return 每天的卡路里列表
     */
    public String getCalList() {
        return mCalList;
    }

    public void setCalList(String calList) {
        mCalList = calList;
    }

    /**
     * 由每天的卡路里生成以 ";" 分割的列表
     */
    private void buildCalList() {
        if (mTrainingDayList != null) {
            StringBuilder calBuilder = new StringBuilder();
            for (TrainingDay trainingDay : mTrainingDayList) {
                // Every value gets a trailing ";", so days of 300 and 250 give "300;250;"; a later
                // split drops the trailing empty piece and yields two entries.
                calBuilder.append(trainingDay.getCalorie()).append(";");
            }
            mCalList = calBuilder.toString();
        }
    }

    /**
     * 每天的训练时间列表，这个原理和每天的卡路里相同
     *
     * @return 每天的训练时间列表
     */
    public String getTimeList() {
        return mTimeList;
    }

    public void setTimeList(String timeList) {
        mTimeList = timeList;
    }

    private void buildTimeList() {
        if (mTrainingDayList != null) {
            StringBuilder timeBuilder = new StringBuilder();
            for (TrainingDay trainingDay : mTrainingDayList) {
                timeBuilder.append(trainingDay.getTotalTimeInt()).append(";");
            }
            mTimeList = timeBuilder.toString();
        }
    }

    public int getNextTrainingDayCal() {
        // With "300;250;" and mFinishedDays 1, the split gives ["300", "250"] and this returns
        // 250; once every day is finished, the index equals the entry count and the array access
        // throws.
        return NumberParser.parseInt(mCalList.split(";")[mFinishedDays]);
    }

    public int getNextTrainingDayTime() {
        // Uses the same lookup as the calorie getter, but parses a double and casts it, which
        // truncates any fraction.
        return (int) NumberParser.parseDouble(mTimeList.split(";")[mFinishedDays]);
    }

    /**
     * Counts a day only when it is non-null and not already finished, and returns whether it
     * counted; the day's own state is left unchanged here.
     */
    public boolean addFinishedDays(TrainingDay trainingDay) {
        boolean isIncrement = false;
        if (trainingDay != null && !trainingDay.isFinished()) {
            mFinishedDays += 1;
            isIncrement = true;
        }
        return isIncrement;
    }

    public TrainingCamp() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mTrainingDayList);
        dest.writeInt(this.mDayCount);
        // The boolean is written as a single byte and read back as true when that byte is
        // non-zero.
        dest.writeByte(this.mStarted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mFinishedDays);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mCalList);
        dest.writeString(this.mTimeList);
        dest.writeInt(this.mDaysNum);
    }

    protected TrainingCamp(Parcel in) {
        super(in);
        // A null day list written by writeTypedList comes back here as null.
        this.mTrainingDayList = in.createTypedArrayList(TrainingDay.CREATOR);
        this.mDayCount = in.readInt();
        this.mStarted = in.readByte() != 0;
        this.mFinishedDays = in.readInt();
        this.mBannerUrl = in.readString();
        this.mCalList = in.readString();
        this.mTimeList = in.readString();
        this.mDaysNum = in.readInt();
    }

    public static final Parcelable.Creator<TrainingCamp> CREATOR = new Parcelable.Creator<TrainingCamp>() {
        @Override
        public TrainingCamp createFromParcel(Parcel source) {
            return new TrainingCamp(source);
        }

        @Override
        public TrainingCamp[] newArray(int size) {
            return new TrainingCamp[size];
        }
    };

    @Override
    public String toString() {
        return "TrainingCamp { " +
                " mTrainingDayList : " + mTrainingDayList +
                " mDayCount : " + mDayCount +
                " mStarted : " + mStarted +
                " mFinishedDays : " + mFinishedDays +
                " mBannerUrl : " + mBannerUrl +
                " mCalList : " + mCalList +
                " mTimeList : " + mTimeList +
                " mDaysNum : " + mDaysNum +
                "}";
    }
}
