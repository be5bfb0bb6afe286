/*
 * Checks which DialogHelper listener callbacks each dialog button fires, and that each close fires
 * exactly one, by recording every callback in order over three dialogs.
 */
package com.calnozo.fit.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import absworkout.butt.homeworkout.fitness.loseweight.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void dialogReportsOneCallbackPerClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One builder collects the calls of all three dialogs, so a missing, extra or repeated
        // callback, such as a dismiss after a confirm, changes the final string.
        final StringBuilder calls = new StringBuilder();
        DialogHelper.DialogListener listener = new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                calls.append("confirm ");
            }

            @Override
            public void onDialogCancel() {
                calls.append("cancel ");
            }

            @Override
            public void onDialogDismiss() {
                calls.append("dismiss ");
            }
        };
        // The choice dialog's no button closes it; the confirm dialog's buttons confirm or cancel.
        Dialog choice = DialogHelper.showChoiceDialog(activity, listener, "t", "c", "yes", "no");
        choice.findViewById(R.id.btn_dialog_cancel).performClick();
        // Draining the main looper after each click lets posted callbacks run before the next
        // dialog opens, so the recorded order follows the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        DialogHelper.showConfirmDialog(activity, "t", "c", "yes", "no", listener).findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogHelper.showConfirmDialog(activity, "t", "c", "yes", "no", listener).findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The trailing space comes from each append, one per callback.
        assertEquals("dismiss confirm cancel ", calls.toString());
    }
}
