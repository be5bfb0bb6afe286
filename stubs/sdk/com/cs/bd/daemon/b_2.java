package com.cs.bd.daemon;

/**
 * Stand-in for the keep-alive SDK's config, under the name the app calls: it keeps the two
 * service/receiver pairs and the on/off switch; the intervals are taken and not used.
 */
public class b_2 {

    final a[] pairs;
    boolean enabled;

    public b_2(a first, a second) {
        pairs = new a[]{first, second};
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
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
        final String packageName;
        final String serviceName;

        public a(String packageName, String serviceName, String receiverName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
        }
    }
}
