/*
 * Renders a feedback option as a text chip that toggles between selected and unselected on each
 * tap. The selected flag is kept as a Boolean tag on the text view. Each toggle updates the shared
 * FeedbackQuestions selection for the item's position, restyles the chip, and then notifies the
 * optional listener.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.engine.feedback.FeedbackQuestions;

public class FeedbackQuestionHolder extends BaseCardHolder<String> {

    private TextView nameView;

    private OnOptionClickListener listener;

    public FeedbackQuestionHolder(ViewGroup parentView, OnOptionClickListener listener) {
        super(parentView, R.layout.feedback_question_item_view);
        this.listener = listener;
    }

    @Override
    protected void findViews() {
        nameView = findView(R.id.tv_item_name);
        // The flag is set to false once, when the views are created. bind does not reset it, so it
        // carries the state of the last click on this view.
        nameView.setTag(false);
    }

    @Override
    public void bind(String name, int position) {
        nameView.setText(name);
        // A new click listener is attached on each bind so it captures the current position.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = (Boolean) nameView.getTag();
                if (!selected) {
                    // The shared selection is updated before the listener runs, so the listener
                    // sees the new selection state.
                    FeedbackQuestions.select(position);
                    nameView.setBackgroundResource(R.drawable.feedback_question_item_select_bg_shape);
                    nameView.setTextColor(Color.WHITE);
                } else {
                    FeedbackQuestions.deselect(position);
                    nameView.setBackgroundResource(R.drawable.feedback_question_item_unselect_bg_shape);
                    nameView.setTextColor(Color.parseColor("#aaa9c0"));
                }
                // The flag is flipped after restyling so that the next tap takes the opposite
                // branch.
                nameView.setTag(!selected);
                if (listener != null) {
                    listener.onOptionClick(v, position);
                }
            }
        });

    }

    /**
     * Notified after each toggle with the clicked view and the option's list position.
     * OpinionHolder reuses it as well.
     */
    public interface OnOptionClickListener {
        void onOptionClick(View view, int position);
    }
}
