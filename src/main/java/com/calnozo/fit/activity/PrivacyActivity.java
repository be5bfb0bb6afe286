/*
 * Shows the privacy consent screen with agree, disagree and policy-link actions, and hides its
 * title bar. On creation and on every resume it asks GdprManager for the consent status and enters
 * the main screen when the callback reports false. Agreeing records consent, initialises the SDKs
 * through SdkInitializer, starts MainActivity with the stored entry point and finishes.
 * Disagreeing opens a choice dialog; its confirm agrees and its dismiss opens a second
 * confirmation, whose cancel deletes user data. Old users wait for an asynchronous result that
 * restarts the app or offers a retry; other users delete without a callback and the screen
 * finishes.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.gdpr.core.GdprCore;
import com.cs.bd.gdpr.manager.GdprManager;
import com.calnozo.fit.engine.consent.SdkInitializer;
import com.calnozo.fit.engine.user.UserInstallManager;
import com.calnozo.fit.utils.AppRestarter;
import com.calnozo.fit.utils.BrowserUtils;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.DialogHelper.DialogListener;

/**
 * The activity itself listens only to the first reject dialog; the later dialogs use their own
 * anonymous listeners.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, DialogListener {

    private static final String KEY_ENTRY = "key_entry";

    private TextView agreeView;

    private TextView disagreeView;

    private TextView policyView;

    /**
     * Passed through to MainActivity.start; it is 1 unless the intent carries another value.
     */
    private int entryPoint = 1;

    /**
     * Launch failures are caught and ignored, so the caller cannot tell whether the screen opened.
     */
    public static void start(Context context, int entryPoint) {
        try {
            Intent intent = new Intent(context, PrivacyActivity.class);
            intent.putExtra(KEY_ENTRY, entryPoint);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        init();
    }
    
    /**
     * readEntryPoint reads entryPoint first, and initPrivacy runs before the status check.
     */
    private void init() {
        readEntryPoint();
        initViews();
        initPrivacy();
        checkPrivacyStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPrivacyStatus();
    }

    private void readEntryPoint() {
        if (getIntent() != null) {
            entryPoint = getIntent().getIntExtra(KEY_ENTRY, 1);
        }
    }

    private void initViews() {
        hideTitle();
        agreeView = findViewById(R.id.tv_agree);
        disagreeView = findViewById(R.id.tv_disagress);
        policyView = findViewById(R.id.tv_privacy_policy);
        // setFlags replaces the paint's flag set with the underline flag alone.
        policyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        policyView.setOnClickListener(this);
    }

    private void hideTitle() {
        getTitleView().setVisibility(View.GONE);
    }

    private void initPrivacy() {
        GdprManager.getInstance().initPrivacy();
    }

    private void checkPrivacyStatus() {
        GdprManager.getInstance().checkStatus(new GdprCore.StatusCallback() {
            @Override
            public void onResult(boolean agree) {
                // Only a false result moves on to the main screen; true keeps this screen. The
                // check in onResume of a first creation finds the screen finishing already.
                if (!agree && !isFinishing()) {
                    enterMain();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                acceptTerms();
                break;

            case R.id.tv_disagress:
                showRejectDialog();
                break;

            case R.id.tv_privacy_policy:
                // Opens the privacy policy page in a browser through BrowserUtils.
                BrowserUtils.openUrl(this, "http://privacy.example/privacy.html");
                break;

            default:
                break;
        }
    }

    private void acceptTerms() {
        // The loading dialog closes as this activity finishes right after enterMain.
        Dialog dialog = showInitializingDialog();
        // Consent is recorded before enterMain, so SdkInitializer.init runs only after agree has
        // been called.
        GdprManager.getInstance().agree();
        
        enterMain();
        dialog.dismiss();
    }

    private Dialog showInitializingDialog() {
        return DialogHelper.showLoadingDialog(this, getSelf().getString(R.string.dialog_application_initializing));
    }

    private void enterMain() {
        SdkInitializer.init();

        MainActivity.start(this, entryPoint);
        // finish removes this screen, so going back from the main screen does not return to it.
        finish();
    }

    private void showRejectDialog() {
        String title = getSelf().getString(R.string.dialog_new_user_term_reject_confirm_title);
        String yes = getSelf().getString(R.string.dialog_new_user_term_reject_confirm_yes_btn);
        String content;
        String no;
        // AB test users get the old-user content and no-button text; the title and yes button are
        // the same for both groups.
        if (UserInstallManager.getInstance().isAbTestUser()) {
            content = getSelf().getString(R.string.dialog_old_user_term_reject_confirm_content);
            no = getSelf().getString(R.string.dialog_old_user_term_reject_confirm_no_btn);
        } else {
            content = getSelf().getString(R.string.dialog_new_user_term_reject_confirm_content);
            no = getSelf().getString(R.string.dialog_new_user_term_reject_confirm_no_btn);
        }

        DialogHelper.showChoiceDialog(this, this, title, content, yes, no);
    }

    @Override
    public void onDialogConfirm(View view) {
        acceptTerms();
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogDismiss() {
        // Dismissing the first dialog opens the second confirmation; cancel on the first dialog
        // does nothing by itself.
        showSecondConfirm();
    }

    private void showSecondConfirm() {
        DialogListener listener = new DialogListener() {

            @Override
            public void onDialogConfirm(View view) {
                acceptTerms();
            }

            @Override
            public void onDialogCancel() {
                deleteUserData();
            }

            @Override
            public void onDialogDismiss() {
            }
        };

        // Each of the four texts picks the old-user or new-user string by asking
        // GdprManager.isOldUser again.
        String title = getSelf().getString(GdprManager.getInstance().isOldUser() ? R.string.dialog_old_user_second_time_term_confirm_title
                : R.string.dialog_new_user_second_time_term_confirm_title);
        String content = getSelf().getString(GdprManager.getInstance().isOldUser() ? R.string.dialog_old_user_second_time_term_confirm_content
                : R.string.dialog_new_user_second_time_term_confirm_content);
        String yes = getSelf().getString(GdprManager.getInstance().isOldUser() ? R.string.dialog_old_user_second_time_term_confirm_yes_btn
                : R.string.dialog_new_user_second_time_term_confirm_yes_btn);

        String no = getSelf().getString(GdprManager.getInstance().isOldUser() ? R.string.dialog_old_user_second_time_term_confirm_no_btn
                : R.string.dialog_new_user_second_time_term_confirm_no_btn);

        DialogHelper.showConfirmDialog(this, title, content, yes, no, listener);
    }

    private void deleteUserData() {
        final Dialog dialog = DialogHelper.showLoadingDialog(this, getSelf().getString(R.string.toast_delete_user_data));
        final GdprManager consent = GdprManager.getInstance();

        // Only old users get a result callback; for others deleteUserData receives null and the
        // screen does not wait for it.
        if (consent.isOldUser()) {
            consent.deleteUserData(new GdprCore.DeleteCallback() {
                @Override
                public void onComplete(final int result, final boolean isOldUser) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onDeleteResult(dialog, result, isOldUser);
                        }
                    });
                }
            });
        } else {
            consent.deleteUserData(null);

            if (dialog != null) {
                dialog.dismiss();
            }

            SdkInitializer.shutdown();
            // Non-old users end here: the SDKs are shut down and this screen finishes without
            // entering the main screen.
            finish();
        }
    }

    private void onDeleteResult(Dialog dialog, int result, boolean isOldUser) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Same success rule as the data collection screen: result 0 together with isOldUser.
        if (result == 0 && isOldUser) {
            String title = getSelf().getString(R.string.dialog_delete_user_data_success_title);
            String content = getSelf().getString(R.string.dialog_delete_user_data_success_content);
            
            DialogHelper.showTipDialog(this, title, content, new DialogListener() {

                @Override
                public void onDialogConfirm(View view) {
                }

                @Override
                public void onDialogCancel() {
                }

                @Override
                public void onDialogDismiss() {
                }
            });

            SdkInitializer.shutdown();
            // The tip dialog, whose listener does nothing, is shown just before the SDK shutdown
            // and the restart.
            AppRestarter.restart(this);
        } else {
            String content = getSelf().getString(R.string.dialog_delete_user_data_network_error_content);
            DialogListener listener = new DialogListener() {

                @Override
                public void onDialogConfirm(View view) {
                    // Retry calls deleteUserData again, which shows a new loading dialog and
                    // checks isOldUser afresh.
                    deleteUserData();
                }

                @Override
                public void onDialogCancel() {
                }

                @Override
                public void onDialogDismiss() {
                }
            };

            DialogHelper.showRetryDialog(this, content, listener);
        }
    }
}
