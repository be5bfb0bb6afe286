/*
 * Installs itself as the process-wide default uncaught exception handler after remembering the
 * handler it replaces. On a crash it appends a timestamped entry with the thread name and stack
 * trace to the log file. It then passes the crash on to the remembered handler.
 */
package com.calnozo.fit.engine.crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Records uncaught exceptions: each one is appended to files/crash/crash.log with its time and
 * thread, then handed on to the handler that was installed before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private File logFile;
    private Thread.UncaughtExceptionHandler previous;

    public void init(Context context) {
        logFile = new File(new File(context.getFilesDir(), "crash"), "crash.log");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash directory may not exist yet on the first crash; if mkdirs fails, opening the
        // stream fails and the catch below absorbs it.
        logFile.getParentFile().mkdirs();
        // Append mode keeps earlier crashes in the file, and autoflush writes each line as it is
        // printed.
        try (PrintStream out = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8")) {
            out.println(new Date() + " thread " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception ignored) {
            // Recording must not hide the original crash.
        }
        // Handing on keeps the earlier handler's behaviour; when there was none, this method
        // simply returns.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
