/*
 * Collects feedback from a question field capped at 500 characters, an optional email, and a
 * two-column grid of answer options from FeedbackQuestions, whose selections are cleared on entry.
 * isFormEmpty treats the form as empty only when the email, the selections and the question are
 * all empty. Every text change and option click recomputes it to set the submit button's look and
 * enabled state. It also decides whether back or close first shows an exit dialog. Submitting
 * sends the selected answers joined to the question text through ContentRepository, shows a toast,
 * logs a statistic and finishes without waiting for the result.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnozo.fit.adapter.FeedbackTypeAdapter;
import com.calnozo.fit.holder.FeedbackQuestionHolder;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.feedback.FeedbackQuestions;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.DialogHelper.DialogListener;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ToastUtils;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText questionEditText;

    private EditText emailEditText;

    private TextView charCountView;

    private TextView submitButton;

    private RecyclerView recyclerView;

    /**
     * Created by initData and attached to the question field by initListeners; the field carries
     * it between those two calls.
     */
    private TextWatcher textWatcher;

    private View rootView;

    /**
     * Launch failures are caught and ignored, so the caller cannot tell whether the screen opened.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, FeedBackActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        findViews();
        initData();
        // initData must run first: it creates textWatcher, which initListeners attaches to
        // the question field.
        initListeners();
    }

    private void findViews() {
        initTitle();

        rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        questionEditText = findViewById(R.id.et_question);
        emailEditText = findViewById(R.id.et_email);
        charCountView = findViewById(R.id.tv_question_character_cnt);

        submitButton = findViewById(R.id.btn_sumbit);
        submitButton.setOnClickListener(this);
    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.feedback_title);
    }

    private void initData() {
        textWatcher = createQuestionWatcher();
        // Selections are held in FeedbackQuestions rather than in this activity, so they are
        // cleared here before the adapter shows the options.
        FeedbackQuestions.clearSelections();
    }

    private void initListeners() {
        questionEditText.addTextChangedListener(textWatcher);
        // An email alone also makes the form non-empty, so its changes re-check the submit button.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        questionEditText.setOnFocusChangeListener(this);
        emailEditText.setOnFocusChangeListener(this);

        // Option taps only re-check the submit button; the chosen answers are read later from
        // FeedbackQuestions when the form is checked or sent.
        FeedbackTypeAdapter adapter = new FeedbackTypeAdapter(new FeedbackQuestionHolder.OnOptionClickListener() {

            @Override
            public void onOptionClick(View view, int position) {
                updateSubmitButton();
            }
        });

        adapter.setData(FeedbackQuestions.getQuestions());
        recyclerView.setAdapter(adapter);

        // Applies the button state once before any input, since no watcher has fired yet at this
        // point.
        updateSubmitButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sumbit:
                // An empty form makes the tap do nothing, matching the disabled look set by
                // updateSubmitButton.
                if (!isFormEmpty()) {

                    final String email = emailEditText.getText().toString();

                    // With an email entered the feedback is sent at once. With an empty email,
                    // sending waits for confirm in the dialog.
                    if (!StringUtils.isEmpty(email)) {
                        submitFeedback(email);
                    } else {
                        DialogListener listener = new DialogListener() {

                            @Override
                            public void onDialogConfirm(View view) {
                                submitFeedback(email);
                            }

                            @Override
                            public void onDialogCancel() {
                            }

                            @Override
                            public void onDialogDismiss() {
                            }
                        };

                        DialogHelper.showEmptyEmailDialog(this, listener);
                    }
                }
                
                break;
            default:
                break;
        }
    }

    private void submitFeedback(String email) {
        String selectedAnswers = FeedbackQuestions.getSelectedAnswers();
        String content = questionEditText.getText().toString();
        // Answers and question text are joined with no separator: answers "AB" and text "slow" are
        // sent as "ABslow". The result callback is empty, so the toast, statistic and finish below
        // run at once whatever the outcome.
        ContentRepository.getInstance().submitFeedback(selectedAnswers + content, email, null, new ContentRepository.FeedbackCallback() {
            @Override
            public void onResult(boolean success) {
            }
        });

        ToastUtils.show(getString(R.string.feedback_toast));

        StatisticsManager.getInstance().operate(StatisticOperateCode.FEEDBACK_SUMBIT).upload();

        finish();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.getId();
    }

    private TextWatcher createQuestionWatcher() {
        TextWatcher listener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Limit the question to 500 characters
                if (editable.length() > 500) {
                    // Deleting inside afterTextChanged calls this watcher again with the trimmed
                    // text. Pasting 520 characters deletes 20, and the nested call sees 500, so it
                    // only updates the count and the button.
                    editable.delete(500, editable.length());
                }

                // The counter shows the length after trimming, so it reads at most 500/500.
                charCountView.setText(editable.length() + "/500");
                updateSubmitButton();
            }
        };

        return listener;
    }

    private void updateSubmitButton() {
        if (!isFormEmpty()) {
            submitButton.setBackgroundResource(R.drawable.action_list_bottom_btn_bg_shape);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setEnabled(true);
        } else {
            // The disabled state uses flat colours in place of the drawable background set for the
            // enabled state.
            submitButton.setBackgroundColor(Color.parseColor("#C1CBD8"));
            submitButton.setTextColor(Color.parseColor("#EDEDED"));
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly only when the form is empty; otherwise the exit dialog
        // decides.
        if (!interceptExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCloseButtonClick() {
        if (!interceptExit()) {
            super.onCloseButtonClick();
        }
    }

    private boolean interceptExit() {
        // Any entered email, selected option or question text counts as input worth asking about
        // before leaving.
        boolean intercepted = !isFormEmpty();
        if (intercepted) {
            showExitDialog();
        }

        return intercepted;
    }

    private void showExitDialog() {
        DialogListener listener = new DialogListener() {

            @Override
            public void onDialogConfirm(View view) {
                // Confirm leaves without sending anything; cancel keeps the screen open. Each
                // choice logs its own statistic.
                finish();

                StatisticsManager.getInstance().operate(StatisticOperateCode.FEEDBACK_EXIT_DIALOG_CLICK_CONFIRM).upload();
            }

            @Override
            public void onDialogCancel() {
                StatisticsManager.getInstance().operate(StatisticOperateCode.FEEDBACK_EXIT_DIALOG_CLICK_CANCEL).upload();
            }

            @Override
            public void onDialogDismiss() {
            }
        };

        DialogHelper.showFeedbackExitDialog(this, listener);
    }

    /**
     * The email counts as input too, so an email with no question and no selection enables submit
     * and sends empty content with that email.
     */
    private boolean isFormEmpty() {
        String email = emailEditText.getText().toString();
        String selectedAnswers = FeedbackQuestions.getSelectedAnswers();
        String question = questionEditText.getText().toString();

        return StringUtils.isEmpty(email) && StringUtils.isEmpty(selectedAnswers) && StringUtils.isEmpty(question);
    }
}
