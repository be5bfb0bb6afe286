/*
 * Plain Gson model whose setters fill the fields, and Gson writes them under the @SerializedName
 * keys. A Java field can be renamed without changing the JSON, while changing an annotation value
 * changes the keys sent. Numeric fields left unset go out as 0. String fields left null are
 * omitted by Gson's default settings.
 */
package com.calnozo.fit.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The request header HttpHeaders builds: sent as encrypted JSON with every API request.
 */
public class HttpHead {
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("sdkVersion")
    private int sdkVersion;
    @SerializedName("networkType")
    private String networkType;
    @SerializedName("country")
    private String country;
    @SerializedName("language")
    private String language;
    @SerializedName("androidId")
    private String androidId;
    @SerializedName("cid")
    private int cid;
    @SerializedName("userId")
    private String userId;
    @SerializedName("platform")
    private int platform;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
