/*
 * Carries one page number to event subscribers; it is set once in the constructor and only read
 * afterwards.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when a screen closes without a result; page names the screen (2 is the action list).
 */
public class ActivityFinishEvent {

    private int page;

    public ActivityFinishEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
