/*
 * Base for list cards; getViewType returns one of the three ViewType values.
 */
package com.calnozo.fit.entity.model.card;

public abstract class BaseCard {
    public @interface ViewType {
        int AD = 0;
        int COURSE = 1;
        int TRAINING_CAMP = 2;
    }

    @ViewType
    public abstract int getViewType();
}
