/*
 * Binds one reminder row: the formatted time, an enable switch or a multi-select check box, seven
 * weekday toggles, a tap that opens the edit dialog, and a long press that requests deletion. bind
 * stores the current Reminder so that every listener changes the item now shown. The adapter's
 * edit mode decides which control is shown. Changes to the enabled state or the days are written
 * to the Reminder and announced with a ReminderModifiedEvent on the EventBus. Deletion is only
 * requested, through a ReminderDeleteEvent carrying the reminder's id.
 */
package com.calnozo.fit.holder;

import static java.util.Calendar.FRIDAY;
import static java.util.Calendar.MONDAY;
import static java.util.Calendar.SATURDAY;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.THURSDAY;
import static java.util.Calendar.TUESDAY;
import static java.util.Calendar.WEDNESDAY;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.entity.event.ReminderDeleteEvent;
import com.calnozo.fit.entity.event.ReminderModifiedEvent;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

public class ReminderHolder extends BaseCardHolder<Reminder> {

    private TextView timeView;

    private CheckBox checkBox;

    private CheckBox switchView;

    /**
     * Indexed from 0 for Sunday to 6 for Saturday, matching toCalendarDay.
     */
    private TextView[] dayViews;

    private Reminder reminder;

    /**
     * Asked only for its edit mode, which decides whether a row shows the check box or the switch.
     */
    private ReminderAdapter adapter;

    public ReminderHolder(ViewGroup parentView, ReminderAdapter adapter) {
        super(parentView, R.layout.view_holder_reminder);
        this.adapter = adapter;
    }

    @Override
    protected void findViews() {
        timeView = itemView.findViewById(R.id.tv_time);
        switchView = itemView.findViewById(R.id.switch_reminder);
        checkBox = itemView.findViewById(R.id.checkbox_reminder);
        // The view order here must match the index mapping in toCalendarDay, or a button would
        // toggle the wrong weekday.
        dayViews = new TextView[7];
        dayViews[0] = itemView.findViewById(R.id.btn_day_sunday);
        dayViews[1] = itemView.findViewById(R.id.btn_day_monday);
        dayViews[2] = itemView.findViewById(R.id.btn_day_tuesday);
        dayViews[3] = itemView.findViewById(R.id.btn_day_wednesday);
        dayViews[4] = itemView.findViewById(R.id.btn_day_thursday);
        dayViews[5] = itemView.findViewById(R.id.btn_day_friday);
        dayViews[6] = itemView.findViewById(R.id.btn_day_saturday);
    }

    @Override
    public void bind(Reminder bean, int position) {
        this.reminder = bean;
        // Disabled reminders are drawn at half opacity, both here and when the switch changes.
        applyEnableAlpha(bean.isEnable());
        int hour = bean.getHour();
        int minute = bean.getMinute();
        timeView.setText(TimeFormatter.format(getContext(), hour, minute));
        if (adapter.isEditMode()) {
            // Multi select state
            switchView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);

            // Clearing the listener before setChecked stops the recycled holder's old listener
            // from writing this value into the previous reminder.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(reminder.isSelected());
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    reminder.setSelected(isChecked);
                }
            });

        } else {
            // normal state
            reminder.setSelected(false);
            checkBox.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            // Cleared for the same reason as the check box, and also so that binding does not post
            // a spurious ReminderModifiedEvent.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(bean.isEnable());
            switchView.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyEnableAlpha(isChecked);
                    reminder.setEnable(isChecked);
                    postUpdate(reminder);
                }
            });
        }

        for (int i = 0; i < 7; i++) {
            int day = toCalendarDay(i);
            boolean enable = bean.isDayOfWeekEnable(day);
            // Each button gets a new listener that starts from the reminder's stored state for
            // that Calendar day.
            dayViews[i].setOnClickListener(new DayToggleListener(day, enable));
            applyDayStyle(dayViews[i], enable);
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's context must be an Activity here, otherwise the cast throws.
                DialogHelper.showReminderDialog((Activity) getContext(), reminder, false);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new ReminderDeleteEvent(reminder.getId()));
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });
    }

    private void applyEnableAlpha(boolean enable) {
        itemView.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void applyDayStyle(TextView view, boolean enable) {
        view.setBackgroundResource(enable ? R.drawable.day_of_week_selected
                : R.drawable.day_of_week_unselected);
        view.setTextColor(Color.parseColor(enable ? "#ffffff" : "#b5b4ca"));
    }

    /**
     * Maps a button index to a java.util.Calendar weekday constant, for example 0 to SUNDAY and 6
     * to SATURDAY. Any index outside 0 to 6 gives 0.
     */
    private int toCalendarDay(int day) {
        int result = 0;
        switch (day) {
            case 0:
                result = SUNDAY;
                break;
            case 1:
                result = MONDAY;
                break;
            case 2:
                result = TUESDAY;
                break;
            case 3:
                result = WEDNESDAY;
                break;
            case 4:
                result = THURSDAY;
                break;
            case 5:
                result = FRIDAY;
                break;
            case 6:
                result = SATURDAY;
                break;
        }
        return result;
    }

    /**
     * Keeps its own copy of the day's selected state. Each click flips that copy, restyles the
     * button, writes the new state into the current reminder, and posts an update.
     */
    private class DayToggleListener implements View.OnClickListener {

        private int dayOfWeek;
        private boolean selected;

        DayToggleListener(int dayOfWeek, boolean selected) {
            this.dayOfWeek = dayOfWeek;
            this.selected = selected;
        }

        @Override
        public void onClick(View v) {
            selected = !selected;
            applyDayStyle((TextView) v, selected);
            reminder.setDayOfWeek(dayOfWeek, selected);
            postUpdate(reminder);
        }
    }

    private void postUpdate(Reminder reminder) {
        EventBus.getDefault()
                .post(new ReminderModifiedEvent(reminder));
    }
}
