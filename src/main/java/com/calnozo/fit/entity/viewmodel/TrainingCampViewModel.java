/*
 * Turns a camp id into the repository's live camp query. Setting a new id switches observers to
 * that camp's LiveData and drops the old one.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.TrainingCamp;

/**
 * One stored training camp by id, updated whenever the camp table changes.
 */
public class TrainingCampViewModel extends ViewModel {
    private final MutableLiveData<String> campId = new MutableLiveData<>();
    /**
     * The mapping runs only after setCampId has given a value and while the result is observed;
     * before that, observers receive nothing.
     */
    private final LiveData<TrainingCamp> camp = Transformations.switchMap(campId, new Function<String, LiveData<TrainingCamp>>() {
        @Override
        public LiveData<TrainingCamp> apply(String input) {
            return ContentRepository.getInstance().getTrainingCampLive(input);
        }
    });

    public void setCampId(String id) {
        campId.setValue(id);
    }

    public LiveData<TrainingCamp> getCampLiveData() {
        return camp;
    }
}
