/*
 * Starts Service2 on every broadcast it receives, ignoring the intent's content and only logging a
 * refused start.
 */
package com.calnozo.fit.engine.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


/**
 * The keep-alive daemon's receiver of pair 2: any broadcast to it restarts Service2.
 */
public class Receiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, Service2.class));
        } catch (Exception e) {
            // A background app may not start services on newer Android.
            e.printStackTrace();
        }
    }
}
