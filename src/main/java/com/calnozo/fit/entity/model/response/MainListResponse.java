/*
 * Gson wrapper for the main list: "data" holds an array of MainListModule groups, and the getter
 * returns null if that key is absent.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.MainListModule;

import java.util.List;

public class MainListResponse {
    @SerializedName("data")
    private List<MainListModule> mMainListModules;

    public List<MainListModule> getMainListModules() {
        return mMainListModules;
    }
}
