/*
 * Minimal started service that only logs on creation and on start. It refuses binding by returning
 * null from onBind and returns START_NOT_STICKY, so the system does not recreate it after killing
 * it. The nested InnerService2 adds nothing to NotificationAssistService.
 */
package com.calnozo.fit.engine.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cs.bd.daemon.NotificationAssistService;
import com.calnozo.fit.utils.LogUtils;

public class Service2 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("jsmith", "Service2::onCreate-->");
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class InnerService2 extends NotificationAssistService {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("jsmith", "Service2::onStartCommand-->");
        return Service.START_NOT_STICKY;
    }
}
