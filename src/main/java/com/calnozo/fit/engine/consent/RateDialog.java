/*
 * Shows a rate-the-app dialog when a remote ad-configuration switch allows it and routes the two
 * answers. Confirming opens Google Play. Declining opens a feedback questionnaire whose checked
 * answers are submitted through ContentRepository. Each choice sets a boolean flag in the shared
 * workout preferences file and uploads a statistics event. incrementShowCount keeps a running
 * count in the same file, but nothing in this class reads the count or the flags back.
 */
package com.calnozo.fit.engine.consent;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calnozo.fit.engine.AdConfigManager;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.feedback.FeedbackQuestions;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.ToastUtils;

/**
 * @description 引导用户给应用评分。
 */

public class RateDialog {

    /**
     * The return value tells callers whether the dialog was shown. The only gate is the
     * AdConfigManager switch; stored flags and the show count play no part.
     */
    public static boolean showRateDialogIfNeeded(Activity activity) {
        if (!shouldShowRateDialog()) {
            return false;
        }
        showRateDialog(activity);
        return true;
    }

    /**
     * 显示引导用户评分的对话框
     */
    public static void showRateDialog(final Activity activity) {
        DialogHelper.showRateDialog(activity, new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View dialogView) {
                ToastUtils.showLong(activity.getString(R.string.toast_jump_to_gp));
                AppUtils.openGooglePlay();
                // markFlag only ever writes true, so once set, this flag stays set in the
                // preferences.
                markFlag("sp_rate_dialog_click_yes");
                StatisticsManager.getInstance().operate(StatisticOperateCode.RATE_DIALOG_CLICK_CONFIRM).upload();
            }

            @Override
            public void onDialogCancel() {
                markFlag("sp_rate_dialog_click_not_yet");
                // Declining to rate leads straight into the feedback questionnaire on the same
                // activity.
                showFeedbackDialog(activity);
                StatisticsManager.getInstance().operate(StatisticOperateCode.RATE_DIALOG_CLICK_CANCEL).upload();
            }

            @Override
            public void onDialogDismiss() {

            }
        });
    }

    public static void incrementShowCount() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1.
        int showCount = preferenceManager.getInt("sp_rate_dialog_show_count", 0);
        preferenceManager.setInt("sp_rate_dialog_show_count", showCount + 1);
        preferenceManager.commit();
    }

    public static boolean shouldShowRateDialog() {
        return AdConfigManager.getInstance().isRateDialogEnabled();
    }

    private static void markFlag(String key) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        preferenceManager.setBoolean(key, true);
        preferenceManager.commit();
    }

    /**
     * 显示反馈问卷调查对话框
     */
    private static void showFeedbackDialog(final Activity activity) {
        // Selections are cleared before showing so that choices left from an earlier unsent
        // questionnaire do not carry over. The dismiss listener clears them again afterwards.
        FeedbackQuestions.clearSelections();
        Dialog dialog = DialogHelper.showFeedbackDialog(activity, new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View dialogView) {
                // Answers are sent as the English question texts joined by getSelectedAnswers. The
                // toast appears whatever the outcome, because the success argument is ignored.
                ContentRepository.getInstance().submitFeedback(FeedbackQuestions.getSelectedAnswers(), null, null, new ContentRepository.FeedbackCallback() {
                    @Override
                    public void onResult(boolean success) {
                        ToastUtils.show(activity.getString(R.string.toast_feedback_finished));
                    }
                });
                StatisticsManager.getInstance().operate(StatisticOperateCode.OPINION_DIALOG_CLICK_SUMBIT).upload();
            }

            @Override
            public void onDialogCancel() {
                StatisticsManager.getInstance().operate(StatisticOperateCode.OPINION_DIALOG_CLICK_LATER).upload();
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        // If the helper returns no dialog, no dismiss listener is attached, and selections are
        // only cleared the next time the questionnaire opens.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FeedbackQuestions.clearSelections();
                }
            });
        }
    }
}
