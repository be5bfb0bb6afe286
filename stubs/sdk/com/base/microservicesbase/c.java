/*
 * Success values arrive through the first a, failures through the second.
 */
package com.base.microservicesbase;

/**
 * Stand-in for the micro-services base library's result callback, under the name the app calls.
 */
public interface c<T> {

    void a(T result);

    void a(Exception exception);
}
