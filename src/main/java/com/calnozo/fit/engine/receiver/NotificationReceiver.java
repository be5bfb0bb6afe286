/*
 * Turns a notification-click broadcast into app navigation. When the action is the click action
 * and the "type" extra is "reminder", it opens StartActivity with argument 2. It then uploads a
 * reminder-click statistic whose remark is the "statistics_mark" extra. Any other action, a
 * missing type or an unknown type is ignored.
 */
package com.calnozo.fit.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.activity.StartActivity;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

/**
 * Description: Receives notification click events and starts the corresponding activity.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is dropped here, because a switch on a null String throws a
        // NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case "absworkout.butt.homeworkout.fitness.loseweight.action.notification.click":
                String typeStr = intent.getStringExtra("type");
                // Same guard for the type extra, which would also make the switch throw if it were
                // null.
                if (typeStr == null) {
                    return;
                }
                switch (typeStr) {
                    case "reminder":
                        StartActivity.start(context, 2);
                        // The statistic is sent only after the activity start has been requested.
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_REMINDER_NOTIFICATION)
                                .setRemark(intent.getStringExtra("statistics_mark"))
                                .upload();
                        break;
                    default:
                }
                break;
            default:
        }
    }
}
