/*
 * A camp day that is both Gson-mapped and parcelable. dayNum and classes come from those JSON
 * names, while the camp id and finished flag have no @SerializedName. Parcel writing and reading
 * use the same field order, after the parent's fields.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Note : 训练营中的一天，含当天的课程
 */
public class TrainingDay extends BaseSportItem {
    private String mTrainingCampId;

    // 第几天
    @SerializedName("dayNum")
    private int mDayNum;

    private boolean mFinished;

    // 当天课程
    @SerializedName("classes")
    private List<Course> mCourseList;

    public String getTrainingCampId() {
        return mTrainingCampId;
    }

    public void setTrainingCampId(String trainingCampId) {
        mTrainingCampId = trainingCampId;
    }

    public int getDayNum() {
        return mDayNum;
    }

    public void setDayNum(int dayNum) {
        mDayNum = dayNum;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public List<Course> getCourseList() {
        return mCourseList;
    }

    public void setCourseList(List<Course> courseList) {
        mCourseList = courseList;
    }

    public TrainingDay() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching super(in) in the reading constructor; if the two orders
        // ever differ, every later read shifts onto the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTrainingCampId);
        dest.writeInt(this.mDayNum);
        // A boolean travels as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.mFinished ? (byte) 1 : (byte) 0);
        // A null list is written as a -1 length, and createTypedArrayList then returns null, so
        // null survives the round trip.
        dest.writeTypedList(this.mCourseList);
    }

    protected TrainingDay(Parcel in) {
        super(in);
        this.mTrainingCampId = in.readString();
        this.mDayNum = in.readInt();
        this.mFinished = in.readByte() != 0;
        this.mCourseList = in.createTypedArrayList(Course.CREATOR);
    }

    /**
     * Android uses this to recreate a TrainingDay from a parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<TrainingDay> CREATOR = new Parcelable.Creator<TrainingDay>() {
        @Override
        public TrainingDay createFromParcel(Parcel source) {
            return new TrainingDay(source);
        }

        @Override
        public TrainingDay[] newArray(int size) {
            return new TrainingDay[size];
        }
    };
}
