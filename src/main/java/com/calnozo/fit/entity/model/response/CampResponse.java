/*
 * Gson wrapper whose "data" field holds one TrainingCamp; getTrainingCamp returns null when that
 * key is absent.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.TrainingCamp;

public class CampResponse {

    @SerializedName("data")
    private TrainingCamp mTrainingCamp;

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }
}
