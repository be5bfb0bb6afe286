/*
 * The int id is boxed into an Integer by the parent constructor, so getItem returns an Integer.
 */
package com.calnozo.fit.entity.event;

/**
 * A reminder row's long press, carrying the reminder's id. It is an ObjectLongClickedEvent, so
 * ReminderActivity's long-click subscriber receives it.
 */
public class ReminderDeleteEvent extends ObjectLongClickedEvent {

    public ReminderDeleteEvent(int id) {
        super(id);
    }
}
