/*
 * Owns the main list holder and hands the mutable holder itself to the repository on refresh, so
 * the repository decides when a value arrives. Outside code only sees the read-only LiveData type.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.MainListModule;

import java.util.List;

/**
 * The main list: each refresh hands the server's list, or the stored one when the server fails.
 */
public class MainViewModel extends ViewModel {
    private final MutableLiveData<List<MainListModule>> mainList = new MutableLiveData<>();

    public LiveData<List<MainListModule>> getMainList() {
        return mainList;
    }

    public void refresh() {
        ContentRepository.getInstance().refreshMainList(mainList);
    }
}
