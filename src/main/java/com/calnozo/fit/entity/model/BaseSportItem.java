/*
 * Holds the id, name, language, ordering, total time and calorie fields shared by actions and
 * main-screen items. Most of these fields are mapped from JSON keys by Gson. Parcel writing and
 * reading start with BaseItem's data and then handle these six fields in a fixed order that
 * subclasses continue.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Note : 基础类
 */

public abstract class BaseSportItem extends BaseItem {
    /**
     * Has no JSON annotation, so its value comes only from setOrder or from a Parcel.
     */
    private int mOrder;

    // ID
    @SerializedName("code")
    String mId;

    // 名称
    @SerializedName("name")
    private String mName;

    /**
     * Bound to the JSON key "lang".
     */
    @SerializedName("lang")
    private String mLanguage;

    // 总时长
    @SerializedName("totalTime")
    private float mTotalTime;

    // 总热量
    @SerializedName("kcal")
    private int mCalorie;

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * getDefaultName and getLocalName both return the same mName here; Action overrides only
     * getDefaultName.
     */
    @Deprecated
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDefaultName() {
        return mName;
    }

    public String getLocalName() {
        return mName;
    }

    public float getTotalTime() {
        return mTotalTime;
    }

    /**
     * The cast drops the fraction, so a total time of 12.9 becomes 12.
     */
    public int getTotalTimeInt() {
        return (int) mTotalTime;
    }

    public void setTotalTime(float mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public int getCalorie() {
        return mCalorie;
    }

    public void setCalorie(int mCalorie) {
        this.mCalorie = mCalorie;
    }

    public BaseSportItem() {
    }


    // ---------------parcelable------------------//
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseItem's data is written first, and the six fields then follow in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mOrder);
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mLanguage);
        dest.writeFloat(this.mTotalTime);
        dest.writeInt(this.mCalorie);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected BaseSportItem(Parcel in) {
        super(in);
        this.mOrder = in.readInt();
        this.mId = in.readString();
        this.mName = in.readString();
        this.mLanguage = in.readString();
        this.mTotalTime = in.readFloat();
        this.mCalorie = in.readInt();
    }
}
