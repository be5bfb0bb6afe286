/*
 * Shows the saved reminders in a list and switches between a browse mode and an edit mode used for
 * bulk deletion. ReminderViewModel supplies the list through LiveData, and each new list is pushed
 * into ReminderAdapter. Changes to a single reminder arrive through the event bus, where they are
 * saved and their alarm is scheduled or cancelled. The isEditMode flag is the shared state: a long
 * click sets it, while onCloseButtonClick and a confirmed delete clear it. Each change of the flag
 * is followed by applyEditMode, so the title, the bottom button and the adapter stay in agreement.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.alarm.ReminderAlarmScheduler;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.event.ObjectLongClickedEvent;
import com.calnozo.fit.entity.event.ReminderModifiedEvent;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.viewmodel.ReminderViewModel;
import com.calnozo.fit.utils.DialogHelper;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ReminderActivity extends BaseActivity {

    private ReminderViewModel reminderViewModel;
    private ReminderAdapter reminderAdapter;
    private ImageView bottomButton;
    /**
     * False until a long click on a reminder; it decides what the title, the right title button
     * and the bottom button do.
     */
    private boolean isEditMode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        // The handlers marked @Subscribe below receive events from registration here until
        // unregisterEventBus in onDestroy.
        registerEventBus();
        // init must run before observeReminders: the observer calls reminderAdapter.setData, and the
        // adapter only exists once init has created it.
        init();
        observeReminders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void init() {
        updateTitle();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_reminder));
        recyclerView.addItemDecoration(itemDecoration);
        reminderAdapter = new ReminderAdapter();
        recyclerView.setAdapter(reminderAdapter);
        bottomButton = findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(bottomClickListener);
        // In edit mode the back arrow is hidden and the title reads Cancel: it is the close button.
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    onCloseButtonClick();
                }
            }
        });
    }

    private void observeReminders() {
        // ViewModelProviders.of(this) scopes the view model to this activity. Observing with this
        // as lifecycle owner delivers new lists only while the activity is started.
        reminderViewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
        reminderViewModel.getReminders().observe(this, new Observer<List<Reminder>>() {
            @Override
            public void onChanged(List<Reminder> reminders) {
                reminderAdapter.setData(reminders);
            }
        });
    }

    /**
     * Edit mode hides the back arrow and turns the title into Cancel and the right text into
     * check_all. Browse mode restores the arrow and the reminder title.
     */
    private void updateTitle() {
        if(isEditMode) {
            getTitleView().getLeftBackIv().setVisibility(View.GONE);
            getTitleView().setTitleContent(R.string.cancel);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title_Function);
            getTitleView().setRightContent(R.string.check_all);
            getTitleView().setRightTextAppearance(R.style.AppTheme_Title_Function);
        } else {
            getTitleView().getLeftBackIv().setVisibility(View.VISIBLE);
            getTitleView().setTitleContent(R.string.reminder_title);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title);
            getTitleView().setRightContent("");
        }
    }

    private void updateBottomButton() {
        bottomButton.setImageResource(isEditMode ? R.drawable.delete_reminder : R.drawable.add_reminder);
    }

    @Override
    protected void onCloseButtonClick() {
        if(isEditMode) {
            isEditMode = false;
            applyEditMode();
        } else {
            finish();
        }
    }

    @Override
    protected void onRightButtonClick() {
        // The right title text is check_all only in edit mode, so a press outside edit mode does
        // nothing.
        if(isEditMode) {
            reminderAdapter.selectAll();
        }
    }

    @Subscribe
    public void onReminderModified(ReminderModifiedEvent event) {
        Reminder reminder = event.getReminder();
        ContentRepository.getInstance().saveReminder(reminder);
        if(reminder.isEnable()) {
            ReminderAlarmScheduler.schedule(this, reminder);
        } else {
            ReminderAlarmScheduler.cancel(this, reminder);
        }
    }

    @Subscribe
    public void onReminderLongClick(ObjectLongClickedEvent event) {
        if(!isEditMode) {
            isEditMode = true;
            reminderAdapter.selectItem(event.getItem());
            applyEditMode();
        }
    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btn_bottom is handled; any other id falls through without effect.
            switch (v.getId()) {
                case R.id.btn_bottom:
                    if(isEditMode) {
                        DialogHelper.showDeleteReminderDialog(getSelf(), new DialogHelper.DialogListener() {
                            @Override
                            public void onDialogConfirm(View view) {
                                // Each selected reminder is deleted from the repository and has
                                // its alarm cancelled, so a deleted reminder keeps no scheduled
                                // alarm.
                                for(Reminder reminder : reminderAdapter.getSelectedReminders()) {
                                    ContentRepository.getInstance().deleteReminder(reminder);
                                    ReminderAlarmScheduler.cancel(getSelf(), reminder);
                                }
                                // Edit mode ends only on confirm; cancelling or dismissing the
                                // dialog keeps edit mode and the current selection.
                                isEditMode = false;
                                applyEditMode();
                                StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_DELETE_REMINDER).upload();
                            }

                            @Override
                            public void onDialogCancel() {

                            }

                            @Override
                            public void onDialogDismiss() {

                            }
                        });
                    } else {
                        // The new reminder starts at the current time and is handed to the dialog.
                        // Nothing is saved or scheduled in this branch itself.
                        Reminder reminder = new Reminder(Calendar.getInstance());
                        DialogHelper.showReminderDialog(getSelf(), reminder, true);
                        StatisticsManager.getInstance().operate(StatisticOperateCode.CLICK_ADD_REMINDER).upload();
                    }
                    break;
            }
        }
    };

    /**
     * This is the one place that brings the title, the bottom icon and the adapter in line with
     * isEditMode, so call it after every change of that flag.
     */
    private void applyEditMode() {
        updateTitle();
        updateBottomButton();
        reminderAdapter.setEditMode(isEditMode);
    }

}
