/*
 * Base class for items shown on the main screen, carrying a module name, version hashes and the
 * URL and size of a downloadable resource package. Its resource methods pass the inherited mId and
 * the package URL to PathUtils, which decides readiness and creates files. For Parcels, this class
 * appends its five fields after BaseSportItem's fields.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.PathUtils;

/**
 * Note:主界面条目基础类
 */

public abstract class MainItem extends BaseSportItem {
    /**
     * No JSON key is bound to this field, so it is set only through setModuleName or read from a
     * Parcel.
     */
    private String mModuleName; // 模块名称

    // 版本哈希信息
    @SerializedName("versionCode")
    private String mHashString;
    /**
     * This field has no JSON annotation, unlike mHashString, and is set through setNewHashString.
     */
    private String mNewHashString;

    @SerializedName("resourceUrl")
    private String mResourcePackageUrl;
    @SerializedName("resourceSize")
    private int mResourcePackageSize;

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }

    public String getHashString() {
        return mHashString;
    }

    public void setHashString(String hashString) {
        this.mHashString = hashString;
    }

    public String getNewHashString() {
        return mNewHashString;
    }

    public void setNewHashString(String hashString) {
        this.mNewHashString = hashString;
    }

    public String getResourcePackageUrl() {
        return mResourcePackageUrl;
    }

    public void setResourcePackageUrl(String resourcePackageUrl) {
        this.mResourcePackageUrl = resourcePackageUrl;
    }

    public int getResourcePackageSize() {
        return mResourcePackageSize;
    }

    public void setResourcePackageSize(int mResourcePackageSize) {
        this.mResourcePackageSize = mResourcePackageSize;
    }

    /**
     * Readiness depends on both the id and the package URL, so changing the URL can change the
     * result for the same id.
     */
    public boolean isResourceReady() {
        return PathUtils.isResourceReady(mId, mResourcePackageUrl);
    }

    /**
     * Checks by id alone, ignoring the package URL.
     */
    public boolean isAnyVersionResourceExist() {
        return PathUtils.isAnyVersionResourceExist(mId);
    }

    /**
     * Uses the same id and URL pair as isResourceReady.
     */
    public void createResourceFile() {
        PathUtils.createResourceFile(mId, mResourcePackageUrl);
    }

    public MainItem() {
    }

    // ---------------parcelable------------------//
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first, and the five fields here follow in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mModuleName);
        dest.writeString(this.mHashString);
        dest.writeString(this.mNewHashString);
        dest.writeString(this.mResourcePackageUrl);
        dest.writeInt(this.mResourcePackageSize);
    }

    protected MainItem(Parcel in) {
        // Reads BaseSportItem's data first, then this class's fields, in the same order as
        // writeToParcel.
        super(in);
        this.mModuleName = in.readString();
        this.mHashString = in.readString();
        this.mNewHashString = in.readString();
        this.mResourcePackageUrl = in.readString();
        this.mResourcePackageSize = in.readInt();
    }
}
