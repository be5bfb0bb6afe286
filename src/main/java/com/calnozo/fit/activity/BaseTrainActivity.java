/*
 * Intercepts Back on training screens to show an exit confirmation dialog. A non-null exitDialog
 * marks the dialog as showing, so Back presses while it is up are ignored. Each dialog callback
 * clears exitDialog before acting, so only the first of confirm, cancel or dismiss uploads its
 * statistic. Confirming runs the onExitConfirmed hook and then finishes the activity.
 */
package com.calnozo.fit.activity;

import android.app.Dialog;
import android.view.View;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogHelper;

public class BaseTrainActivity extends BaseActivity implements DialogHelper.DialogListener {
    /**
     * Counts the dialogs shown by this activity instance. It is sent as the position, so the first
     * show reports 1 and the second reports 2.
     */
    private int backPressCount = 0;
    private Dialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            showExitConfirm();
            StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_EXIT_CONFIRM)
                    .setPosition(String.valueOf(++backPressCount)).upload();
        }
    }

    protected void showExitConfirm() {
        exitDialog = DialogHelper.showExitDialog(this, this);
    }

    protected void onExitConfirmed() {
    }

    @Override
    public void onDialogConfirm(View view) {
        if (exitDialog != null) {
            exitDialog = null;
            onExitConfirmed();
            finish();
            StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_EXIT_CONFIRM_YES).upload();
        }
    }

    @Override
    public void onDialogCancel() {
        if (exitDialog != null) {
            exitDialog = null;
            StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_EXIT_CONFIRM_NO).upload();
        }
    }

    @Override
    public void onDialogDismiss() {
        if (exitDialog != null) {
            exitDialog = null;
            StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_EXIT_CONFIRM_EXIT).upload();
        }
    }
}
