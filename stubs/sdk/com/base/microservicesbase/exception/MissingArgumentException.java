/*
 * Thrown by ConfigurationApi when context, params or callback is null.
 */
package com.base.microservicesbase.exception;

/**
 * Stand-in for the micro-services base library's checked MissingArgumentException.
 */
public class MissingArgumentException extends Exception {

    public MissingArgumentException(String message) {
        super(message);
    }
}
