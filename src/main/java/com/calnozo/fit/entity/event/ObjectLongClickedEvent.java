/*
 * Wraps the pressed item as an Object fixed at construction; a subscriber casts it to the type it
 * expects.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when a list item is long pressed; the item identifies what was pressed.
 */
public class ObjectLongClickedEvent {

    private Object item;

    public ObjectLongClickedEvent(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}
