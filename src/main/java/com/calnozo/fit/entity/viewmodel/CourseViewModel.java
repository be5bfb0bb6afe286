/*
 * Chains repository queries in stages. The parent key selects a course list, the first course
 * selects its actions, and those actions are attached to that course before it is emitted. Each
 * stage is a switchMap or map, so a new key or changed stored data re-runs every stage below it.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;

import java.util.List;

/**
 * The first stored course under a parent (a camp day is "<campId>/<dayId>"), with its actions.
 */
public class CourseViewModel extends ViewModel {
    private final MutableLiveData<String> parentId = new MutableLiveData<>();
    private final LiveData<Course> course = Transformations.switchMap(parentId, new Function<String, LiveData<Course>>() {
        @Override
        public LiveData<Course> apply(final String parent) {
            return Transformations.switchMap(ContentRepository.getInstance().getCourseListLive(parent),
                    new Function<List<Course>, LiveData<Course>>() {
                        @Override
                        public LiveData<Course> apply(List<Course> courses) {
                            if (courses == null || courses.isEmpty()) {
                                // An empty or missing list switches to a LiveData that never
                                // emits, so observers keep their last course instead of receiving
                                // null.
                                return new MutableLiveData<>();
                            }
                            final Course first = courses.get(0);
                            // The action key is parent plus "/" plus the course id; parent
                            // "camp1/day2" and course id "c3" give "camp1/day2/c3".
                            return Transformations.map(ContentRepository.getInstance().getActionsLive(parent + "/" + first.getId()),
                                    new Function<List<Action>, Course>() {
                                        @Override
                                        public Course apply(List<Action> actions) {
                                            // The same Course object is changed each time the
                                            // actions change, so every emission is one shared
                                            // instance.
                                            first.setActionList(actions);
                                            return first;
                                        }
                                    });
                        }
                    });
        }
    });

    public void setParentId(String id) {
        parentId.setValue(id);
    }

    public LiveData<Course> getCourse() {
        return course;
    }
}
