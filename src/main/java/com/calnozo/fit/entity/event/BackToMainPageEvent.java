/*
 * Immutable carrier of one source code, which is set in the constructor; no setter can change it
 * later.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when a screen closes back to the main page; source tells which screen it was.
 */
public class BackToMainPageEvent {

    private int source;

    public BackToMainPageEvent(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
