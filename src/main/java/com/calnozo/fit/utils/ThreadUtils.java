/*
 * Hands runnables to three places: a Handler on the main looper, one disk thread and a cached
 * pool. All three are created at class load and never shut down.
 */
package com.calnozo.fit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main, disk and background threads. Disk work runs in order on one thread; background work on a
 * shared pool.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, disk tasks run one at a time in submission order.
     */
    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();
    /**
     * Creates threads as needed and reuses idle ones, so background tasks may run in parallel.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Runs on the main thread, later, even when called from it.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Runs at once when already on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers detects whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnDiskThread(Runnable runnable) {
        DISK.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
