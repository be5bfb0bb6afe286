package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (the SDK is not used here).
 */
public class AdError {

    private final String errorMessage;

    /**
     * Audience Network's AdError is built from an error code and a message and returns them
     * through getErrorCode and getErrorMessage; this stub takes only the message and returns
     * neither.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
