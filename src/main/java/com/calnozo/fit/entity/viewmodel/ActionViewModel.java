/*
 * Exposes the stored actions for whichever key was set last. Each setParentId call swaps the
 * repository query that observers follow.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.Action;

import java.util.List;

/**
 * The stored actions of one course, keyed by "<course parent>/<course id>".
 */
public class ActionViewModel extends ViewModel {
    private final MutableLiveData<String> parentId = new MutableLiveData<>();
    /**
     * switchMap drops the previous query when the key changes, so observers only get actions for
     * the newest key; nothing is emitted before the first setParentId.
     */
    private final LiveData<List<Action>> actions = Transformations.switchMap(parentId, new Function<String, LiveData<List<Action>>>() {
        @Override
        public LiveData<List<Action>> apply(String input) {
            return ContentRepository.getInstance().getActionsLive(input);
        }
    });

    public void setParentId(String parentId) {
        // setValue must be called on the main thread.
        this.parentId.setValue(parentId);
    }

    public LiveData<List<Action>> getActions() {
        return actions;
    }
}
