/*
 * Thrown by ConfigurationApi for a config id of zero or less.
 */
package com.base.microservicesbase.exception;

/**
 * Stand-in for the micro-services base library's checked InvalidArgumentException.
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
