/*
 * Declared by ConfigurationApi's request but never thrown there.
 */
package com.base.microservicesbase.exception;

/**
 * Stand-in for the micro-services base library's checked NoNetworkException.
 */
public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }
}
