/*
 * Fetches the repository's reminder LiveData lazily on the first getReminders call and returns
 * that same instance afterwards. Every observer therefore shares one query, and nothing is queried
 * before the first call.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

/**
 * All stored reminders, updated whenever the reminder table changes.
 */
public class ReminderViewModel extends ViewModel {
    private LiveData<List<Reminder>> reminders;

    public LiveData<List<Reminder>> getReminders() {
        if (reminders == null) {
            reminders = ContentRepository.getInstance().getRemindersLive();
        }
        return reminders;
    }
}
