/*
 * Plain holder of a card name and a numeric type, both filled through setters; type stays 0 until
 * set, which matches neither 1 nor 2.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when a main list card is fully visible: the card's name and its type (1 course, 2 camp).
 */
public class ScrollExposureEvent {

    private String name;

    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
