/*
 * Carries a training camp together with two flags that are set through setters. refresh starts
 * true, so shouldSave returns true unless setRefresh(false) is called, and finished starts false.
 */
package com.calnozo.fit.entity.event;

import com.calnozo.fit.entity.model.TrainingCamp;

/**
 * Posted when a training camp changed, so the main list shows it; refresh false asks the main
 * list not to store it.
 */
public class RefreshTrainingCampEvent {

    private TrainingCamp trainingCamp;

    private boolean finished;

    private boolean refresh = true;

    public TrainingCamp getTrainingCamp() {
        return trainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        this.trainingCamp = trainingCamp;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Reports the refresh flag under another name, because there is no separate save flag.
     */
    public boolean shouldSave() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
