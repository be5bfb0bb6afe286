/*
 * Covers the settings rows, data collection consent, the feedback form and the rate dialog in
 * Robolectric. setUp starts the server through StubServer.start(), and StubServer.feedback()
 * exposes the posted feedback bodies as maps in arrival order, which awaitFeedback reads by index.
 * setUp saves the default Locale and tearDown restores it, since one test switches to Germany.
 * rows() forces a layout of the screen's RecyclerView and returns its children so tests can click
 * them.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnozo.fit.engine.AdConfigManager;
import com.calnozo.fit.engine.consent.RateDialog;
import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.entity.preference.PreferenceManager;
import com.calnozo.fit.server.StubServer;
import com.cs.bd.gdpr.manager.GdprManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings rows, data collection, the feedback form and the rate dialog, against the feedback
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {

    private ActivityController<? extends Activity> controller;
    /**
     * The default locale from before the test, restored in tearDown.
     */
    private Locale locale;

    @Before
    public void setUp() {
        StubServer.start();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void feedbackSendsAnswersAndTextAsOpinionAndEmailAsContact() throws Exception {
        FeedBackActivity activity = open(FeedBackActivity.class);
        TextView submit = activity.findViewById(R.id.btn_sumbit);
        // An empty form cannot be submitted.
        assertFalse(submit.isEnabled());

        ((EditText) activity.findViewById(R.id.et_email)).setText("me@mail.example");
        // An email alone is enough to enable submit.
        assertTrue(submit.isEnabled());
        // Selects the second answer row; its text is expected later as feedback_question_2 in the
        // opinion field.
        rows(activity).get(1).findViewById(R.id.tv_item_name).performClick();
        ((EditText) activity.findViewById(R.id.et_question)).setText("Needs stretching");
        // "Needs stretching" has 16 characters, so the counter reads 16 of 500.
        assertEquals("16/500", ((TextView) activity.findViewById(R.id.tv_question_character_cnt)).getText().toString());
        // Counted before submitting, so awaitFeedback waits for an entry past this index.
        int before = StubServer.feedback().size();
        // without an email the form asks first, as no reply can reach the user
        ((EditText) activity.findViewById(R.id.et_email)).setText("");
        submit.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_email_content),
                ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.btn_dialog_cancel).performClick();
        // Cancelling keeps the form open for an email to be added.
        assertFalse(activity.isFinishing());
        // with one, it is sent at once
        ((EditText) activity.findViewById(R.id.et_email)).setText("me@mail.example");
        submit.performClick();

        // Returns the entry at index before, the first one posted after the count.
        Map<String, String> post = awaitFeedback(before);
        // The opinion is the selected answer, then ", ", then the typed text.
        assertEquals(activity.getString(R.string.feedback_question_2) + ", Needs stretching", post.get("opinion"));
        assertEquals("me@mail.example", post.get("contact"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithInputAsksFirst() {
        FeedBackActivity activity = open(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.et_question)).setText("x");
        // With text typed, back only asks; the screen keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSettingsRowOpensItsScreenOrPage() throws Exception {
        // The default locale is switched before the config load and the screen are created;
        // tearDown restores it.
        Locale.setDefault(Locale.GERMANY);
        // the remote config as the start loads it: DataService, started as Android would
        Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        // Polls up to 200 times at 10 ms; if the rate dialog never gets enabled, the loop ends
        // quietly and the rate dialog assertion below fails.
        for (int i = 0; i < 200 && !AdConfigManager.getInstance().isRateDialogEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SettingActivity activity = open(SettingActivity.class);
        List<String> opened = new ArrayList<>();
        for (View row : rows(activity)) {
            row.performClick();
            // Null when a row shows a dialog instead of starting an activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Records null for no activity, the short class name for an explicit intent, or the
            // data URL for a web page.
            opened.add(next == null ? null : next.getComponent() != null
                    ? next.getComponent().getShortClassName() : next.getDataString());
        }
        // After all the clicks the latest dialog is still the rate dialog, so only the first row
        // shows one.
        assertEquals(activity.getString(R.string.rate_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(null, opened.get(0));
        assertEquals("http://resource.cdn.example/privacy/workout_privacy.html", opened.get(1));
        assertTrue(opened.get(2).endsWith("DataCollectionActivity"));
        assertTrue(opened.get(3).endsWith("AboutActivity"));
    }

    @Test
    public void revokingConsentClearsItAndRestarts() {
        // Records consent first so the checkbox starts checked.
        GdprManager.getInstance().agree();
        DataCollectionActivity activity = open(DataCollectionActivity.class);
        CheckBox collection = activity.findViewById(R.id.cb_switch);
        assertTrue(collection.isChecked());

        collection.performClick();
        // A click alone leaves it checked; only the dialog's answer changes it.
        assertTrue(collection.isChecked());
        // Here btn_dialog_cancel is the choice that clears consent, as the checks below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(GdprManager.getInstance().isOldUser());
        assertFalse(collection.isChecked());
        assertEquals(activity.getString(R.string.deleted_data_success), ShadowToast.getTextOfLatestToast());
        // Consent cleared, the app restarts from StartActivity and this screen finishes.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateYesOpensTheStoreAndNotYetSendsTheOpinionAnswers() throws Exception {
        SettingActivity activity = open(SettingActivity.class);
        // Shown directly, without waiting for the remote config.
        RateDialog.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Read from the application, which records the store intent.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        // Yes is remembered in the "sp_workout_file_name" preferences under
        // "sp_rate_dialog_click_yes".
        assertTrue(PreferenceManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE).getBoolean("sp_rate_dialog_click_yes", false));

        RateDialog.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // Declining the rate dialog opens the opinion dialog, which is now the latest.
        Dialog opinion = ShadowDialog.getLatestDialog();
        ((TextView) opinion.findViewById(R.id.tv_item_name)).performClick();
        int before = StubServer.feedback().size();
        opinion.findViewById(R.id.btn_dialog_confirm).performClick();

        Map<String, String> post = awaitFeedback(before);
        // No text is typed, so the opinion is the first answer followed by ", " alone, and the
        // contact is empty.
        assertEquals(activity.getString(R.string.feedback_question_1) + ", ", post.get("opinion"));
        assertEquals("", post.get("contact"));
    }

    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> opened = Robolectric.buildActivity(type).setup();
        controller = opened;
        return opened.get();
    }

    private static List<View> rows(Activity activity) {
        // The list is laid out by hand so that its rows exist as children before being collected.
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static Map<String, String> awaitFeedback(final int before) throws Exception {
        Callable<Boolean> arrived = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.feedback().size() > before;
            }
        };
        // Up to 500 polls of 10 ms each.
        for (int i = 0; i < 500 && !arrived.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(arrived.call());
        // Index before is the first entry that arrived after the count was taken.
        return StubServer.feedback().get(before);
    }
}
