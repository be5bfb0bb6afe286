/*
 * Offers no binding and does no work. START_STICKY asks the system to recreate it after it is
 * killed, then with a null intent.
 */
package com.calnozo.fit.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive daemon's first service: it does no work and keeps running.
 */
public class EmptyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
