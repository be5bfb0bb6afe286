/*
 * Fires the A/B test and remote config requests on ContentRepository and stops at once.
 */
package com.calnozo.fit.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnozo.fit.engine.reminder.ContentRepository;

/**
 * Started once by SdkInitializer: requests the A/B test groups and the remote config, which
 * ContentRepository caches (ids 329 and 1597), then stops.
 */
public class DataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ContentRepository.getInstance().requestAbTestData();
        ContentRepository.getInstance().requestBaseConfig();
        // Stopping with startId ends the service only if no later start has arrived;
        // START_NOT_STICKY keeps the system from recreating it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
