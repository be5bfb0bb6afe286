package com.cs.utils.net.request;

/**
 * Stand-in for the network utility library's request type; the A/B test stand-in hands one to
 * its callbacks.
 */
public class THttpRequest {

    private final String url;

    public THttpRequest(String url) {
        this.url = url;
    }
}
