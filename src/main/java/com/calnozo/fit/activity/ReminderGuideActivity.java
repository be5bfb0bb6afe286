/*
 * Offers a first workout reminder: a time picker preset to 19:00 and a set button. The button
 * turns the picked time into a saved, scheduled reminder and closes the screen. A statistic is
 * uploaded when the screen opens, and another, carrying the picked hour, when the button is
 * pressed.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.alarm.ReminderAlarmScheduler;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.widget.TimePicker;

import java.util.Calendar;

public class ReminderGuideActivity extends BaseActivity {

    private TimePicker timePicker;
    private TextView questionText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_guide);
        getTitleView().setVisibility(View.GONE);
        timePicker = findViewById(R.id.time_picker);
        // The proposed time is 19:00 until the user moves the picker.
        timePicker.setHour(19);
        timePicker.setMinute(0);
        questionText = findViewById(R.id.tv_do_you_workout);
        init();
        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance supplies the current date and time, and setTime then
                // replaces hour and minute with the picker values, for example 19 and 0 for the
                // default.
                Reminder reminder = new Reminder(Calendar.getInstance());
                reminder.setTime(timePicker.getHour(), timePicker.getMinute());
                ContentRepository.getInstance().saveReminder(reminder);
                ReminderAlarmScheduler.schedule(getSelf(), reminder);
                StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_REMINDER_GUIDE)
                        .setRemark(String.valueOf(timePicker.getHour())).upload();
                finish();
            }
        });
        StatisticsManager.getInstance().operate(StatisticOperateCode.SHOW_REMINDER_GUIDE).upload();
    }

    private void init() {
        SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder();
        // The text is built as doYou, one space, workout, then guide_question_mask. With a doYou
        // of 6 characters and a workout of 7, the span covers indexes 6 to 14 exclusive. That is
        // the space at 6 and the word at 7 through 13, so changing the order or the single space
        // moves the colour.
        String doYou = getString(R.string.guide_do_you);
        String workout = getString(R.string.guide_workout);
        spannableStringBuilder.append(doYou).append(" ")
                .append(workout).append(getString(R.string.guide_question_mask));
        // highlight the space and the "workout" part
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1ddbe2")), doYou.length(),
                doYou.length() + workout.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        questionText.setText(spannableStringBuilder);
    }

}
