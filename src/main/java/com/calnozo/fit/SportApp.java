/*
 * Sets up the process-wide application singleton, starts the daemon and, in the main process only,
 * arms the statistics upload alarm. The static instance is per process and stays null until
 * onCreate runs, so getInstance and getContext return null if called before that.
 */
package com.calnozo.fit;

import android.app.Application;
import android.content.Context;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.consent.SdkInitializer;
import com.calnozo.fit.engine.daemon.DaemonManager;

/**
 * The application. Its instance is set first in onCreate, because AppConstants and every
 * preference helper read it through getInstance() or getContext().
 */
public class SportApp extends Application {

    private static SportApp instance;

    public static SportApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 保活: nothing else starts the daemon
        DaemonManager.start(this);
        // The upload alarm is armed once here; StatisticReceiver re-arms it after each upload.
        if (SdkInitializer.isMainProcess(this)) {
            StatisticsManager.getInstance().scheduleNextUpload();
        }
    }
}
