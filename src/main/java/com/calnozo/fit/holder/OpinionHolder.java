/*
 * Shows a feedback option as a check box with a label, where tapping the label toggles the box.
 * All selection changes go through the check box listener, which updates the shared
 * FeedbackQuestions selection for the position and then calls the listener set with setListener,
 * if there is one.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnozo.fit.engine.feedback.FeedbackQuestions;

public class OpinionHolder extends BaseCardHolder<String> implements View.OnClickListener {

    private CheckBox checkBox;

    private TextView nameView;

    private FeedbackQuestionHolder.OnOptionClickListener listener;

    public OpinionHolder(ViewGroup parentView) {
        super(parentView, R.layout.dialog_opinion_item_view_layout);
    }

    /**
     * May be called at any time. A null or unset listener only skips the callback; selection
     * tracking still happens.
     */
    public void setListener(FeedbackQuestionHolder.OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void findViews() {
        checkBox = findView(R.id.checkbox);
        nameView = findView(R.id.tv_item_name);
    }

    @Override
    public void bind(String name, int position) {
        nameView.setText(name);
        nameView.setOnClickListener(this);
        // The listener is replaced on each bind to capture the current position. The box's checked
        // state itself is not reset here.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FeedbackQuestions.select(position);
                } else {
                    FeedbackQuestions.deselect(position);
                }
                if (listener != null) {
                    listener.onOptionClick(buttonView, position);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item_name:
                // Toggling programmatically fires onCheckedChanged, so a label tap takes the same
                // path as a direct tap on the box.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            default:
                break;
        }
    }
}
