/*
 * Wraps one Course reference; the setter stores the object itself, so readers see that same
 * instance.
 */
package com.calnozo.fit.entity.event;

import com.calnozo.fit.entity.model.Course;

/**
 * Posted when a course changed, so the main list shows it.
 */
public class CourseUpdateEvent {

    private Course course;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }
}
