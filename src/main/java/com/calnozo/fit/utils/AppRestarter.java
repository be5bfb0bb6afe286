/*
 * Relaunches the launcher activity in a fresh task and always finishes the calling activity.
 */
package com.calnozo.fit.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app afresh from its launcher screen, clearing the current task.
 */
public class AppRestarter {

    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent, the activity is still finished, so the app simply closes.
        if (intent != null) {
            // CLEAR_TASK works only together with NEW_TASK; it removes every activity in the task
            // before the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
