/*
 * Starts EmptyService whenever any broadcast reaches this receiver, whatever the intent holds. A
 * refused start is only logged.
 */
package com.calnozo.fit.engine.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.engine.service.EmptyService;

/**
 * The keep-alive daemon's receiver of pair 1: any broadcast to it restarts EmptyService.
 */
public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If the service already runs, this just delivers another onStartCommand.
            context.startService(new Intent(context, EmptyService.class));
        } catch (Exception e) {
            // A background app may not start services on newer Android.
            e.printStackTrace();
        }
    }
}
