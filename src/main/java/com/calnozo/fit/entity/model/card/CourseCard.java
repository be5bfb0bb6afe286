/*
 * Wraps one Course for the list and always reports ViewType.COURSE, even while the course is still
 * null.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.Course;

/**
 * A course shown on the main list.
 */
public class CourseCard extends BaseCard {

    private Course course;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    @Override
    public int getViewType() {
        return ViewType.COURSE;
    }
}
