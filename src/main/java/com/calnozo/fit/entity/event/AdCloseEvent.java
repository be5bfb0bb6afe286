/*
 * Mutable holder of one request code; the code stays 0 until setRequestCode is called.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when the user closes the ad of a request code.
 */
public class AdCloseEvent {

    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
