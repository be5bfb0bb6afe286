/*
 * Also declared by ConfigurationApi but never thrown by it.
 */
package com.base.microservicesbase.exception;

/**
 * Stand-in for the micro-services base library's checked ProcessException.
 */
public class ProcessException extends Exception {

    public ProcessException(String message) {
        super(message);
    }
}
