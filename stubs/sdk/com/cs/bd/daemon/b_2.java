package com.cs.bd.daemon;

/**
 * Stand-in for the keep-alive SDK's config, under the name the app calls: two service/receiver
 * pairs plus switches and intervals.
 */
public class b_2 {

    final a first;
    final a second;
    private boolean enabled;
    private int interval1;
    private int interval2;
    private int interval3;
    private int interval4;

    public b_2(a first, a second) {
        this.first = first;
        this.second = second;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int seconds) {
        interval1 = seconds;
    }

    public void b(int seconds) {
        interval2 = seconds;
    }

    public void c(int seconds) {
        interval3 = seconds;
    }

    public void d(int seconds) {
        interval4 = seconds;
    }

    public static class a {
        final String packageName;
        final String serviceName;
        final String receiverName;

        public a(String packageName, String serviceName, String receiverName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
