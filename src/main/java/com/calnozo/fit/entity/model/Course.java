/*
 * Models a course as a main-screen item that holds its list of actions, display texts and local
 * training progress. When fresh course data arrives, setOldData or setSecondaryData copies fields
 * across from the old instance. finish and addTrainDuration update the finish count and the
 * training history. The Parcel form writes the actions as a typed list, and Action.CREATOR
 * rebuilds them, after MainItem's data.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Note : 课程
 */
public class Course extends MainItem {
    /**
     * Filled by Gson from the "actions" array, and each element becomes an Action.
     */
    @SerializedName("actions")
    private List<Action> mActionList;

    private String mParentId;


    // 版本号
    @SerializedName("version")
    private int mVersion;


    // 等级
    @SerializedName("level")
    private String mLevel;

    // 背景图片
    @SerializedName("classBg")
    private String mBannerUrl;

    // 课程简介
    @SerializedName("introduction")
    private String mShortIntroduction;

    // 课程介绍
    @SerializedName("classIntr")
    private String mLongIntroduction;

    // 健身器械
    @SerializedName("fitnessEquipment")
    private String mEquipment;

    /**
     * The finish count and the duration history are not bound to JSON, so they live only on the
     * device and in Parcels.
     */
    private int mFinishCount;

    private String mTrainDuration;

    // 此处为覆盖赋值
    public void setOldData(Course oldCourse) {
        // Copies the three texts first, then the local progress, so the new instance keeps both
        // the old descriptions and the old counts.
        setSecondaryData(oldCourse);
        this.mFinishCount = oldCourse.mFinishCount;
        this.mTrainDuration = oldCourse.mTrainDuration;
    }

    /**
     * Copies only the short introduction, the long introduction and the equipment; version, level,
     * banner and actions stay as they are on this instance.
     */
    public void setSecondaryData(Course oldCourse) {
        this.mShortIntroduction = oldCourse.mShortIntroduction;
        this.mLongIntroduction = oldCourse.mLongIntroduction;
        this.mEquipment = oldCourse.mEquipment;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }

    public String getShortIntroduction() {
        return mShortIntroduction;
    }

    public void setShortIntroduction(String shortIntroduction) {
        this.mShortIntroduction = shortIntroduction;
    }

    public String getLongIntroduction() {
        return mLongIntroduction;
    }

    public void setLongIntroduction(String longIntroduction) {
        this.mLongIntroduction = longIntroduction;
    }

    public String getEquipment() {
        return mEquipment;
    }

    public void setEquipment(String equipment) {
        this.mEquipment = equipment;
    }

    public int getFinishCount() {
        return mFinishCount;
    }

    public void setFinishCount(int mFinishCount) {
        this.mFinishCount = mFinishCount;
    }

    /**
     * Increments the count with no upper bound check.
     */
    public void finish() {
        mFinishCount++;
    }

    public String getTrainDuration() {
        return mTrainDuration;
    }

    public void setTrainDuration(String mTrainDuration) {
        this.mTrainDuration = mTrainDuration;
    }

    // 训练时长以 ";" 分隔追加
    public void addTrainDuration(int duration) {
        // On a null history the first duration is stored with no separator; for example, adding 30
        // and then 45 gives "30;45". An empty string counts as non-null, so adding 45 to it gives
        // ";45".
        if (mTrainDuration == null) {
            mTrainDuration = String.valueOf(duration);
        } else {
            mTrainDuration += ";" + duration;
        }
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    public Course() {
    }

    // ---------------parcelable------------------//
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList then reads that back
        // as null.
        dest.writeTypedList(this.mActionList);
        dest.writeString(this.mParentId);
        dest.writeInt(this.mVersion);
        dest.writeString(this.mLevel);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mShortIntroduction);
        dest.writeString(this.mLongIntroduction);
        dest.writeString(this.mEquipment);
        dest.writeInt(this.mFinishCount);
        dest.writeString(this.mTrainDuration);
    }

    protected Course(Parcel in) {
        super(in);
        // Needs Action.CREATOR to rebuild each element, and must be read right after the MainItem
        // fields.
        this.mActionList = in.createTypedArrayList(Action.CREATOR);
        this.mParentId = in.readString();
        this.mVersion = in.readInt();
        this.mLevel = in.readString();
        this.mBannerUrl = in.readString();
        this.mShortIntroduction = in.readString();
        this.mLongIntroduction = in.readString();
        this.mEquipment = in.readString();
        this.mFinishCount = in.readInt();
        // The last read, which matches the final writeString of the duration history.
        this.mTrainDuration = in.readString();
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public String toString() {
        // Lists only this class's own fields; the inherited id, name and resource fields are not
        // included.
        return "Course { " +
                " mParentId : " + mParentId +
                " mVersion : " + mVersion +
                " mLevel : " + mLevel +
                " mBannerUrl : " + mBannerUrl +
                " mShortIntroduction : " + mShortIntroduction +
                " mLongIntroduction : " + mLongIntroduction +
                " mEquipment : " + mEquipment +
                " mFinishCount : " + mFinishCount +
                " mTrainDuration : " + mTrainDuration +
                " mActionList : " + mActionList + "}";
    }
}
