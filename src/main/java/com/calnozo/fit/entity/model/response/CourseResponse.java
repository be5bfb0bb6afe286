/*
 * Gson wrapper that reads a single Course from the response's "data" key.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.Course;

public class CourseResponse {

    @SerializedName("data")
    private Course mCourse;

    public Course getCourse() {
        return mCourse;
    }
}
