package com.calnozo.fit.entity.event;

/**
 * Posted when a main list card is fully visible: the card's name and its type (1 course, 2 camp).
 */
public class ScrollExposureEvent {

    private String courseName;

    private int position;

    public String getCourseName() {
        return courseName;
    }

    public void setName(String courseName) {
        this.courseName = courseName;
    }

    public int getPosition() {
        return position;
    }

    public void setType(int position) {
        this.position = position;
    }
}
