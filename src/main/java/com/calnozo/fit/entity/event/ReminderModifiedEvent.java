/*
 * Immutable wrapper around one Reminder set in the constructor. The reminder itself stays mutable
 * and is shared by reference.
 */
package com.calnozo.fit.entity.event;

import com.calnozo.fit.entity.model.Reminder;

/**
 * Posted when a reminder is added or changed; ReminderActivity saves it and schedules its alarm.
 */
public class ReminderModifiedEvent {

    private Reminder reminder;

    public ReminderModifiedEvent(Reminder reminder) {
        this.reminder = reminder;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
