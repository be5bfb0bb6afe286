/*
 * Describes one exercise action, which Gson fills from server JSON and which is moved between
 * Android components as a Parcelable. Id, name, language, total time and calorie fields live in
 * BaseSportItem, and this class adds video, preview, speech and timing data. Writing to a Parcel
 * calls the superclass first and then appends this class's fields, and the Parcel constructor
 * reads them back in exactly that order. Any added field must therefore go at the same position in
 * both methods.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.PathUtils;

/**
 * Note : 动作
 */

public class Action extends BaseSportItem {
    // 英文动作名称
    @SerializedName("nameForEn")
    private String mEnglishName;

    private String mParentId;// 父类ID

    private String mCourseId;// 课程ID

    // 预备时间
    @SerializedName("prepareTime")
    private int mPrepareTime;

    // YouTube 链接
    @SerializedName("youtubeUrl")
    private String mYoutubeUrl;

    // 视频地址
    @SerializedName("videoUrl")
    private String mVideoUrl;

    // 预览图地址
    @SerializedName("previewUrl")
    private String mPreviewUrl;

    // 是否是对称动作
    @SerializedName("isSymmetry")
    private int mIsSymmetry;

    // 动作类型
    @SerializedName("actionType")
    private int mActionType;

    // 动作要点
    @SerializedName("speechPoint")
    private String mSpeechPoint;

    // 动作目的
    @SerializedName("actionIntr")
    private String mIntroduction;

    // 动作鼓励语
    @SerializedName("speechWords")
    private String mSpeechWords;
    /**
     * This is the English counterpart of mSpeechWords, bound to its own JSON key.
     */
    @SerializedName("speechWordsForEn")
    private String mEnglishSpeechWords;

    /**
     * 单次动作时长
     */
    @SerializedName("perTime")
    private float mPerTime;

    /**
     * Returns the English name, which is also what getDefaultName returns for an action.
     */
    public String getEnglishName() {
        return mEnglishName;
    }

    public void setEnglishName(String englishName) {
        mEnglishName = englishName;
    }

    /**
     * Overrides the base behaviour: for an action, the default name is the English name and not
     * the inherited mName.
     */
    @Override
    public String getDefaultName() {
        return mEnglishName;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCourseId(String mCourseId) {
        this.mCourseId = mCourseId;
    }

    public int getPrepareTime() {
        return mPrepareTime;
    }

    public void setPrepareTime(int prepareTime) {
        mPrepareTime = prepareTime;
    }


    /**
     * The local video path is derived only from the inherited mId, so actions that share an id
     * resolve to the same file.
     */
    public String getActionVideoFilePath() {
        return PathUtils.getActionVideoPath(mId);
    }

    public String getYoutubeUrl() {
        return mYoutubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        mYoutubeUrl = youtubeUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    /**
     * The symmetry flag is stored as an int, not a boolean, and is written to and read from the
     * Parcel as an int.
     */
    public int getIsSymmetry() {
        return mIsSymmetry;
    }

    public void setIsSymmetry(int isSymmetry) {
        mIsSymmetry = isSymmetry;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public String getSpeechPoint() {
        return mSpeechPoint;
    }

    public void setSpeechPoint(String speechPoint) {
        mSpeechPoint = speechPoint;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        mIntroduction = introduction;
    }

    public String getSpeechWords() {
        return mSpeechWords;
    }

    public void setSpeechWords(String speechWords) {
        mSpeechWords = speechWords;
    }

    public String getEnglishSpeechWords() {
        return mEnglishSpeechWords;
    }

    public void setEnglishSpeechWords(String englishSpeechWords) {
        this.mEnglishSpeechWords = englishSpeechWords;
    }

    /**
     * The time for one repetition is kept as a float, so fractional values survive both the JSON
     * mapping and the Parcel round trip.
     */
    public float getPerTime() {
        return mPerTime;
    }

    public void setPerTime(float mPerTime) {
        this.mPerTime = mPerTime;
    }

    /**
     * Gson uses an available no-argument constructor to create the object before it fills in the
     * fields.
     */
    public Action() {
    }

    // ---------------parcelable------------------//
    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must come first, because the Parcel constructor calls super(in)
        // before it reads anything here.
        super.writeToParcel(dest, flags);
        // The writes from here on are order-sensitive, and each one must match a read in the
        // Parcel constructor.
        dest.writeString(this.mEnglishName);
        dest.writeString(this.mParentId);
        dest.writeString(this.mCourseId);
        dest.writeInt(this.mPrepareTime);
        dest.writeString(this.mYoutubeUrl);
        dest.writeString(this.mVideoUrl);
        dest.writeString(this.mPreviewUrl);
        dest.writeInt(this.mIsSymmetry);
        dest.writeInt(this.mActionType);
        dest.writeString(this.mSpeechPoint);
        dest.writeString(this.mIntroduction);
        dest.writeString(this.mSpeechWords);
        dest.writeString(this.mEnglishSpeechWords);
        // The float is written last, and the Parcel constructor reads it last with readFloat.
        dest.writeFloat(this.mPerTime);
    }

    /**
     * Rebuilds an action by reading values in the same order that writeToParcel wrote them, so a
     * mismatch would shift every later field.
     */
    protected Action(Parcel in) {
        // Reads the base fields first so that the stream position lines up with this class's
        // fields.
        super(in);
        this.mEnglishName = in.readString();
        this.mParentId = in.readString();
        this.mCourseId = in.readString();
        this.mPrepareTime = in.readInt();
        this.mYoutubeUrl = in.readString();
        this.mVideoUrl = in.readString();
        this.mPreviewUrl = in.readString();
        this.mIsSymmetry = in.readInt();
        this.mActionType = in.readInt();
        this.mSpeechPoint = in.readString();
        this.mIntroduction = in.readString();
        this.mSpeechWords = in.readString();
        this.mEnglishSpeechWords = in.readString();
        // This read ends the sequence and must remain the counterpart of the final writeFloat.
        this.mPerTime = in.readFloat();
    }

    /**
     * The Android Parcelable contract requires this static CREATOR, and Course uses it to rebuild
     * its list of actions.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the base and subclass fields in
            // order.
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            // Returns an array of the requested size whose elements are all null.
            return new Action[size];
        }
    };
}
