/*
 * Shows one switch that mirrors whether GdprManager reports data collection as enabled, and an
 * underlined link that opens LearnMoreActivity. Tapping the switch while collectionEnabled is true
 * sets it back to checked and opens a confirmation dialog. That dialog's cancel callback starts a
 * revoke request behind a loading dialog. Tapping while the flag is false only sets the flag to
 * true. The revoke result is handled on the UI thread: success clears the switch, shuts down
 * SdkInitializer and restarts the app, and any other outcome offers a retry that runs the deletion
 * again.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cs.bd.gdpr.core.GdprCore;
import com.cs.bd.gdpr.manager.GdprManager;
import com.calnozo.fit.engine.consent.SdkInitializer;
import com.calnozo.fit.utils.AppRestarter;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.DialogHelper.DialogListener;
import com.calnozo.fit.utils.ToastUtils;

public class DataCollectionActivity extends BaseActivity implements View.OnClickListener {

    private TextView learnMoreView;

    private CheckBox switchBox;

    /**
     * Local copy of the collection state, read once in initSwitchState and then changed only by
     * switch taps and a successful revoke. onClick branches on this flag rather than on the
     * checkbox, because a CheckBox has already toggled itself by the time its click listener runs.
     */
    private boolean collectionEnabled;

    /**
     * Any exception from starting the activity is swallowed, so the caller gets no signal if the
     * launch fails.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, DataCollectionActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_collection);

        init();
    }

    private void init() {
        findViews();
        initSwitchState();
    }

    private void findViews() {
        initTitle();

        switchBox = findViewById(R.id.cb_switch);
        learnMoreView = findViewById(R.id.tv_learn_more);
        // setFlags replaces the paint's whole flag set with the underline flag; it does not add to
        // the existing flags.
        learnMoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        learnMoreView.setOnClickListener(this);
        switchBox.setOnClickListener(this);
    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.data_collection_title);
    }

    private void initSwitchState() {
        // The switch takes GdprManager's state each time the screen is created, so it starts in
        // step with that state.
        collectionEnabled = GdprManager.getInstance().isDataCollectionEnabled();
        switchBox.setChecked(collectionEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_learn_more:
                LearnMoreActivity.start(this);
                break;
            case R.id.cb_switch:
                if (collectionEnabled) {
                    // Keep the switch on until the user confirms turning collection off
                    switchBox.setChecked(collectionEnabled);
                    showRevokeConfirmDialog();
                } else {
                    // Turning collection back on only updates the local flag; no GdprManager call
                    // is made on this path.
                    collectionEnabled = true;
                }
                break;
            default:
                break;
        }
    }

    private void showRevokeConfirmDialog() {
        final DialogListener listener = new DialogListener() {

            @Override
            public void onDialogConfirm(View view) {
            }

            @Override
            public void onDialogCancel() {
                // Only the cancel callback starts deletion; confirm and dismiss leave the switch
                // checked and do nothing else.
                startDataDeletion();
            }

            @Override
            public void onDialogDismiss() {
            }
        };

        DialogHelper.showConfirmDialog(this, getString(R.string.dialog_old_user_second_time_term_confirm_title),
                getString(R.string.dialog_close_permission_confirm_content),
                getString(R.string.dialog_close_permission_confirm_yes_btn),
                getString(R.string.dialog_close_permission_confirm_no_btn), listener);
    }

    private void startDataDeletion() {
        // The loading dialog is handed on so the revoke callback can close it once a result
        // arrives.
        Dialog dialog = DialogHelper.showLoadingDialog(this, getSelf().getString(R.string.toast_delete_user_data));
        requestDataDeletion(dialog);
    }

    private void requestDataDeletion(final Dialog dialog) {
        GdprManager.getInstance().revokeConsent(new GdprCore.DeleteCallback() {
            @Override
            public void onComplete(final int result, final boolean isOldUser) {
                // runOnUiThread keeps the dialog, switch and toast updates on the main thread,
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Success needs both result 0 and isOldUser. Any other outcome shows a
                        // retry dialog whose confirm runs startDataDeletion again, with a new loading
                        // dialog.
                        if (result == 0 && isOldUser) {
                            collectionEnabled = false;
                            switchBox.setChecked(false);
                            ToastUtils.show(getSelf().getString(R.string.deleted_data_success));

                            // The SDK shutdown runs before AppRestarter.restart, which is given
                            // this activity.
                            SdkInitializer.shutdown();
                            AppRestarter.restart(DataCollectionActivity.this);
                        } else {
                            DialogListener listener = new DialogListener() {

                                @Override
                                public void onDialogConfirm(View view) {
                                    startDataDeletion();
                                }

                                @Override
                                public void onDialogCancel() {
                                }

                                @Override
                                public void onDialogDismiss() {
                                }
                            };

                            DialogHelper.showRetryDialog(DataCollectionActivity.this,
                                    getSelf().getString(R.string.dialog_delete_user_data_network_error_content),
                                    listener);
                        }
                    }
                });
            }
        });
    }
}
