/*
 * Draws one day row of a course progress timeline: a day label, left and right state icons, and
 * connector lines above and below. Each row needs the whole list of days, so callers use
 * bindDays(list, position) and the bind(item, position) override does nothing. A row's look
 * depends on its own finished state and, for the top line, on the previous day's state.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

public class CourseDaysHolder extends BaseCardHolder<TrainingDay> {

    private TextView title;
    private ImageView leftState;
    private ImageView rightState;
    private View topLine;
    private View bottomLine;

    public CourseDaysHolder(ViewGroup parent) {
        super(parent, R.layout.course_days_card_view_layout);
    }

    @Override
    protected void findViews() {
        title = findView(R.id.tv_card_title);
        leftState = findView(R.id.iv_left_state);
        rightState = findView(R.id.iv_right_state);
        topLine = findView(R.id.top_line);
        bottomLine = findView(R.id.bottom_line);
    }

    @Override
    @Deprecated
    public void bind(TrainingDay trainingDay, int position) {

    }

    /**
     * Leaves the row unchanged when position is at or beyond the list size. The first clause alone
     * decides this, because whenever it holds, position - 1 is smaller still.
     */
    public void bindDays(List<TrainingDay> list, int position) {
        if (position < list.size() && (position - 1) < list.size()) {
            // Days are numbered from 1 for display, so position 0 shows day 1.
            title.setText(getContext().getString(R.string.course_progress_days, position + 1));
            leftState
                    .setImageResource(list.get(position).isFinished() ? R.drawable.ic_course_left_state_on
                            : R.drawable.ic_course_left_state_unfinished);
            rightState.setImageResource(
                    list.get(position).isFinished() ? R.drawable.ic_course_progress_right_finished_state
                            : R.drawable.ic_course_progress_right_unfinished_state);
            // The first row has no line above it and the last row has no line below it. A one-item
            // list hides both.
            topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            bottomLine.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
            if (position > 0) {
                // The line into this row takes the previous day's state, so it shows the finished
                // color once the day before it is finished.
                int topLineColor = list.get(position - 1).isFinished() ? Color
                        .parseColor("#dadcf7") : Color.parseColor("#e7eaf0");
                topLine.setBackgroundColor(topLineColor);
            }
            // The line out of this row takes this row's own state. It is skipped for the last row,
            // where the line is hidden anyway.
            if (position < list.size() - 1) {
                int bottomLineColor = list.get(position).isFinished() ? Color.parseColor("#dadcf7")
                        : Color.parseColor("#e7eaf0");
                bottomLine.setBackgroundColor(bottomLineColor);
            }

        }
    }

}
