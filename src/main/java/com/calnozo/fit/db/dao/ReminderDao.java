/*
 * Declares reads, a live query, an insert and a delete for reminder rows; ReminderDaoImpl is its
 * implementation.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

/**
 * Access to the reminder table, ordered by creation time.
 */
public interface ReminderDao {

    List<Reminder> getReminders();

    /**
     * Gives null when no row has the id, as ReminderDaoImpl shows.
     */
    Reminder getReminder(int id);

    LiveData<List<Reminder>> getRemindersLive();

    void insertReminder(Reminder reminder);

    void deleteReminder(Reminder reminder);
}
