/*
 * One group on the main list as Gson reads it: a classification name with the courses and training
 * camps listed under it, plus an order value.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainListModule {
    @SerializedName("classifyName")
    private String mName = "";
    @SerializedName("classes")
    private List<Course> mCourseList;
    @SerializedName("trainingCamps")
    private List<TrainingCamp> mTrainingCampList;

    private int mOrder;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public List<TrainingCamp> getTrainingCampList() {
        return mTrainingCampList;
    }

    public void setTrainingCampList(List<TrainingCamp> trainingCampList) {
        mTrainingCampList = trainingCampList;
    }

    public void setCourseList(List<Course> courseList) {
        mCourseList = courseList;
    }

    public List<Course> getCourseList() {
        return mCourseList;
    }
}
