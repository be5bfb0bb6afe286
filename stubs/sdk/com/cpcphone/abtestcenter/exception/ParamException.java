package com.cpcphone.abtestcenter.exception;

/**
 * Stand-in for the A/B test centre's checked parameter error.
 */
public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }
}
