/*
 * On each setCampId call, reads the camp's days on the disk thread, attaches each day's courses,
 * then posts the filled list to the LiveData.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.List;

/**
 * The stored days of one camp, each with its courses, read on the disk thread.
 */
public class TrainingDayViewModel extends ViewModel {
    private final MutableLiveData<List<TrainingDay>> dayList = new MutableLiveData<>();

    public void setCampId(final String campId) {
        ThreadUtils.runOnDiskThread(new Runnable() {
            @Override
            public void run() {
                ContentRepository repository = ContentRepository.getInstance();
                // Runs one course query per day, keyed as campId/dayId, so a 7-day camp costs 8
                // queries in all.
                List<TrainingDay> days = repository.getTrainingDays(campId);
                for (TrainingDay day : days) {
                    day.setCourseList(repository.getCoursesByParent(campId + "/" + day.getId()));
                }
                // postValue is used because this runs off the main thread; if several posts land
                // before the main thread runs, only the last list is delivered.
                dayList.postValue(days);
            }
        });
    }

    public LiveData<List<TrainingDay>> getDayListLiveData() {
        return dayList;
    }
}
