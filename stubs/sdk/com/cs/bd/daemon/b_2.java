package com.cs.bd.daemon;

/**
 * Stand-in for the keep-alive SDK's config, under the name the app calls: two service/receiver
 * pairs plus switches and intervals, which the stand-in daemon does not use.
 */
public class b_2 {

    public b_2(a first, a second) {
    }

    public void a(boolean enabled) {
    }

    public void a(int seconds) {
    }

    public void b(int seconds) {
    }

    public void c(int seconds) {
    }

    public void d(int seconds) {
    }

    public static class a {
        public a(String packageName, String serviceName, String receiverName) {
        }
    }
}
