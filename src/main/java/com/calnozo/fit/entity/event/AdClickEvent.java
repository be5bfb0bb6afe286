/*
 * Holds a request code and an untyped ad object, each filled through its setter after the
 * no-argument constructor runs.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when the ad of a request code is clicked.
 */
public class AdClickEvent {

    private int requestCode;
    private Object adObject;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }
}
