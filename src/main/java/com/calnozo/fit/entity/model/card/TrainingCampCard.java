/*
 * Wraps one TrainingCamp by reference and always reports ViewType.TRAINING_CAMP; the camp is null
 * until setTrainingCamp is called.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.TrainingCamp;

/**
 * A training camp shown on the main list.
 */
public class TrainingCampCard extends BaseCard {

    private TrainingCamp trainingCamp;

    public TrainingCamp getTrainingCamp() {
        return trainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        this.trainingCamp = trainingCamp;
    }

    @Override
    public int getViewType() {
        return ViewType.TRAINING_CAMP;
    }
}
