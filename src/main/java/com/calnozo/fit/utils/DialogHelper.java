/*
 * Builds and shows the app's dialogs. Most public methods fill the shared dialog_common layout
 * through createBean, which sets or hides the title, text and buttons, and then pass the
 * DialogBean to show. The loading and reminder dialogs inflate their own layouts instead. show
 * wires the buttons, the close icon and the cancel and dismiss listeners around one shared flag,
 * so a close that a button or cancel already reported is not reported again as a dismiss. Some
 * dialogs also upload a statistics event before showing.
 */
package com.calnozo.fit.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.feedback.FeedbackQuestions;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.event.ReminderModifiedEvent;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.uimodel.DialogBean;
import com.calnozo.fit.holder.OpinionHolder;
import com.calnozo.fit.widget.TimePicker;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import absworkout.butt.homeworkout.fitness.loseweight.R;

/**
 * The app's dialogs. Each one reports to its DialogListener once: onDialogConfirm for the confirm
 * button, onDialogCancel for the cancel button (or the back key where a dialog registers its cancel
 * listener), onDialogDismiss when it closes any other way (close icon, back key).
 */
public class DialogHelper {

    /**
     * The reminder dialog supplies its own implementation with empty cancel and dismiss callbacks;
     * the other dialogs take the caller's.
     */
    public interface DialogListener {
        /**
         * view is the clicked confirm button, and the dialog has already been dismissed when this
         * runs.
         */
        void onDialogConfirm(View view);

        void onDialogCancel();

        void onDialogDismiss();
    }

    public static Dialog showLoadingDialog(Activity activity, String content) {
        // The bean gets no buttons and no listener, so show wires only a close icon, if the layout
        // has one, and reports nothing.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        ((TextView) root.findViewById(R.id.tv_dialog_content)).setText(content);
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(root);
        return show(bean);
    }

    /**
     * The no button closes the dialog (onDialogDismiss); the back key cancels it (onDialogCancel).
     */
    public static Dialog showChoiceDialog(Activity activity, DialogListener listener, String title,
                                          String content, String yes, String no) {
        // Passing null for no keeps createBean from registering the cancel view as a cancel
        // button; it is set up below as a plain close instead.
        DialogBean bean = createBean(activity, listener, title, content, yes, null);
        final TextView noView = bean.getRootView().findViewById(R.id.btn_dialog_cancel);
        noView.setVisibility(View.VISIBLE);
        noView.setText(no);
        // With the cancel listener registered, the back key reports onDialogCancel and sets the
        // reported flag, so the dismiss that follows adds no onDialogDismiss.
        bean.setShouldRegisterOnCancelListener(true);
        final Dialog dialog = show(bean);
        // This is wired after show because it needs the dialog. Dismissing without setting the
        // flag makes the dismiss listener report onDialogDismiss.
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String content, String yes,
                                           String no, DialogListener listener) {
        // A null no leaves out the cancel button, so the dialog has only confirm.
        return show(createBean(activity, listener, title, content, yes, no));
    }

    public static Dialog showTipDialog(Activity activity, String title, String content, DialogListener listener) {
        // This dialog has only an OK button; the back key or the close icon reports
        // onDialogDismiss.
        return show(createBean(activity, listener, title, content, activity.getString(R.string.dialog_ok), null));
    }

    public static Dialog showRetryDialog(Activity activity, String content, DialogListener listener) {
        return show(createBean(activity, listener, null, content, activity.getString(R.string.dialog_retry),
                activity.getString(R.string.dialog_cancel)));
    }

    public static Dialog showEmptyEmailDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_email_title, R.string.dialog_email_content,
                R.string.dialog_send, R.string.dialog_cancel);
    }

    public static Dialog showFeedbackExitDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_feedback_exit_title, R.string.dialog_feedback_exit_content,
                R.string.dialog_quit, R.string.dialog_cancel);
    }

    public static Dialog showDeleteReminderDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_delete_reminder_title, R.string.dialog_delete_reminder_content,
                R.string.dialog_delete, R.string.dialog_cancel);
    }

    public static Dialog showExitDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_exit_training_title, R.string.dialog_exit_training_content,
                R.string.dialog_quit, R.string.dialog_continue);
    }

    public static Dialog showUpdateDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_update_title, R.string.dialog_update_content,
                R.string.dialog_update, R.string.dialog_later);
    }

    /**
     * size is the download size in bytes.
     */
    public static Dialog showMobileDataDialog(Activity activity, int size, DialogListener listener) {
        // formatShortFileSize takes a long, so the int widens. The size is shown in the device's
        // units, such as kB or MB.
        String content = activity.getString(R.string.dialog_mobile_data_content, Formatter.formatShortFileSize(activity, size));
        return show(createBean(activity, listener, activity.getString(R.string.dialog_mobile_data_title), content,
                activity.getString(R.string.dialog_download), activity.getString(R.string.dialog_cancel)));
    }

    /**
     * Asks whether the sample voice was understood; the repeat button plays it again and leaves
     * the dialog open.
     */
    public static Dialog showTtsTestDialog(Activity activity, DialogListener listener, View.OnClickListener repeatListener) {
        DialogBean bean = createBean(activity, listener, activity.getString(R.string.dialog_tts_test_title),
                activity.getString(R.string.dialog_tts_test_content), activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no));
        // The repeat view gets the caller's listener directly, not through show, so tapping it
        // neither dismisses the dialog nor reports to the DialogListener.
        View repeat = bean.getRootView().findViewById(R.id.btn_dialog_repeat);
        repeat.setVisibility(View.VISIBLE);
        repeat.setOnClickListener(repeatListener);
        return show(bean);
    }

    public static Dialog showTtsLocalDialog(Activity activity, DialogListener listener) {
        // A no resource of 0 tells showConfirm to leave out the cancel button.
        return showConfirm(activity, listener, R.string.dialog_tts_switch_title, R.string.dialog_tts_local_content,
                R.string.dialog_ok, 0);
    }

    public static Dialog showTtsEnglishDialog(Activity activity, DialogListener listener) {
        return showConfirm(activity, listener, R.string.dialog_tts_switch_title, R.string.dialog_tts_english_content,
                R.string.dialog_ok, 0);
    }

    /**
     * A time picker on the reminder's time. Save sets the picked time on the reminder and posts
     * ReminderModifiedEvent; the reminder screen saves and schedules it.
     */
    public static Dialog showReminderDialog(Activity activity, final Reminder reminder, boolean isNew) {
        // This uses its own layout and listener instead of createBean, and only confirm does
        // anything.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder, null);
        final TimePicker timePicker = root.findViewById(R.id.time_picker);
        timePicker.setHour(reminder.getHour());
        timePicker.setMinute(reminder.getMinute());
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(root);
        bean.setConfirmBtn(root.findViewById(R.id.btn_dialog_confirm));
        bean.setCancelBtn(root.findViewById(R.id.btn_dialog_cancel));
        bean.setCancelable(true);
        bean.setOnDialogClickListener(new DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                // Updates the caller's Reminder object in place before posting it, so that same
                // instance carries the new time to subscribers.
                reminder.setTime(timePicker.getHour(), timePicker.getMinute());
                EventBus.getDefault().post(new ReminderModifiedEvent(reminder));
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        // The edit statistic is uploaded only for an existing reminder. It is sent before show, so
        // it counts even if the activity is finishing and nothing appears.
        if (!isNew) {
            StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_REMINDER_EDIT_DIALOG).upload();
        }
        return show(bean);
    }

    /**
     * Yes confirms (rate in the store), not yet cancels.
     */
    public static Dialog showRateDialog(Activity activity, DialogListener listener) {
        // Uploaded before show, so the event is sent even when show skips display for a finishing
        // activity.
        StatisticsManager.getInstance().operate(StatisticOperateCode.RATE_DIALOG_SHOW).upload();
        return showConfirm(activity, listener, R.string.rate_dialog_title, R.string.rate_dialog_content,
                R.string.rate_dialog_yes, R.string.rate_dialog_not_yet);
    }

    /**
     * The opinion questionnaire: one OpinionHolder row per feedback question above the buttons;
     * submit confirms, later cancels.
     */
    public static Dialog showFeedbackDialog(Activity activity, DialogListener listener) {
        // A null content hides the text view; the questions are added below as rows instead.
        DialogBean bean = createBean(activity, listener, activity.getString(R.string.opinion_dialog_title), null,
                activity.getString(R.string.feedback_submit), activity.getString(R.string.dialog_later));
        ViewGroup root = (ViewGroup) bean.getRootView();
        List<String> questions = FeedbackQuestions.getQuestions();
        // Each row goes in at childCount - 1, just before the last child. With 4 children, the
        // first row lands at index 3 and the count becomes 5; the next row lands at 4, so the rows
        // keep question order.
        for (int i = 0; i < questions.size(); i++) {
            OpinionHolder holder = new OpinionHolder(root);
            holder.bind(questions.get(i), i);
            root.addView(holder.itemView, root.getChildCount() - 1);
        }
        StatisticsManager.getInstance().operate(StatisticOperateCode.OPINION_DIALOG_SHOW).upload();
        return show(bean);
    }

    /**
     * This is the resource-id form of createBean plus show. A no of 0 means no cancel button,
     * since 0 is never a valid resource id.
     */
    private static Dialog showConfirm(Activity activity, DialogListener listener, int title, int content, int yes, int no) {
        return show(createBean(activity, listener, activity.getString(title), activity.getString(content),
                activity.getString(yes), no == 0 ? null : activity.getString(no)));
    }

    /**
     * Binds the common layout: views whose text is null stay hidden.
     */
    private static DialogBean createBean(Activity activity, DialogListener listener, String title, String content,
                                         String yes, String no) {
        // Every call inflates a fresh view tree, so each dialog has its own views.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        setText(root, R.id.tv_dialog_title, title);
        setText(root, R.id.tv_dialog_content, content);
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(root);
        // The confirm view is always stored, so show always wires it; a null yes would still hide
        // it.
        bean.setConfirmBtn(setText(root, R.id.btn_dialog_confirm, yes));
        // With no null, the cancel view is not touched: it keeps the layout's visibility and gets
        // no click handler from show.
        bean.setCancelBtn(no == null ? null : setText(root, R.id.btn_dialog_cancel, no));
        // Cancelable lets the back key close the dialog; show turns off closing by touches
        // outside.
        bean.setCancelable(true);
        bean.setOnDialogClickListener(listener);
        return bean;
    }

    /**
     * Sets the text and shows the view, or hides it with GONE when text is null so it takes no
     * space. It returns the view so callers can store it as a button.
     */
    private static View setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Builds and shows the dialog the bean describes. A bean without a listener only shows.
     */
    public static Dialog show(DialogBean bean) {
        final Dialog dialog = new Dialog(bean.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(bean.getRootView());
        dialog.setCancelable(bean.isCancelable());
        // Outside touches never close the dialog. Only the buttons, the close icon, the back key
        // when cancelable, or the caller can close it.
        dialog.setCanceledOnTouchOutside(false);
        final DialogListener listener = bean.getOnDialogClickListener();
        // Set once a button or the cancel listener has reported, so dismiss does not report again.
        final boolean[] reported = new boolean[1];
        if (bean.getConfirmBtn() != null) {
            bean.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss so the dismiss listener sees it and does not add
                    // onDialogDismiss.
                    reported[0] = true;
                    dialog.dismiss();
                    // Called after dismiss, so the dialog is already closing when the listener
                    // runs.
                    if (listener != null) {
                        listener.onDialogConfirm(v);
                    }
                }
            });
        }
        if (bean.getCancelBtn() != null) {
            bean.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reported[0] = true;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogCancel();
                    }
                }
            });
        }
        // Layouts without a close icon give null here and skip this.
        View close = bean.getRootView().findViewById(R.id.iv_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No flag is set here, so a listener hears onDialogDismiss.
                    dialog.dismiss();
                }
            });
        }
        // Without a listener nothing is registered here, so shouldRegisterOnCancelListener has no
        // effect and closing reports nothing.
        if (listener != null) {
            // Only dialogs that ask for it turn the back key into onDialogCancel; for the others,
            // the back key falls through to onDialogDismiss.
            if (bean.shouldRegisterOnCancelListener()) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        reported[0] = true;
                        listener.onDialogCancel();
                    }
                });
            }
            // Fires on every close; the flag filters out closes that a button or the cancel
            // listener already reported.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (!reported[0]) {
                        listener.onDialogDismiss();
                    }
                }
            });
        }
        // A finishing activity gets no dialog shown, but the unshown Dialog is still returned. A
        // context that is not an Activity always shows the dialog.
        Activity activity = bean.getContext() instanceof Activity ? (Activity) bean.getContext() : null;
        if (activity == null || !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
