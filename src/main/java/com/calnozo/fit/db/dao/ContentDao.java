/*
 * Declares the reads and writes for camps, courses, training days, actions and main list modules.
 * Inserts take one entity each, while deletes take either one entity or a list; which rows a
 * delete removes and which key each read filters on are set by the implementation's SQL. The
 * observe methods return LiveData that reruns its query when the table changes, while the List
 * methods read once, at the call.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

/**
 * Access to the training tables that DatabaseProvider's migrations reshape. The List methods
 * return results directly; the observe methods return LiveData instead.
 */
public interface ContentDao {

    void deleteTrainingDays(List<TrainingDay> trainingDays);

    void insertTrainingDay(TrainingDay trainingDay);

    void deleteActions(List<Action> actions);

    void insertAction(Action action);

    void insertCourse(Course course);

    void insertTrainingCamp(TrainingCamp trainingCamp);

    void deleteModules(List<MainListModule> modules);

    void insertMainListModule(MainListModule module);

    void deleteCamp(TrainingCamp trainingCamp);

    void deleteCourse(Course course);

    List<MainListModule> getAllMainListModules();

    List<TrainingCamp> getAllTrainingCamps();

    List<TrainingCamp> findTrainingCamps(String moduleName);

    List<TrainingDay> getTrainingDays(String trainingCampId);

    List<Course> getAllCourses();

    List<Course> getCourses(String moduleName);

    List<Course> getCoursesByParent(String parentId);

    List<Action> getActions(String parentId);

    LiveData<TrainingCamp> observeTrainingCamp(String campId);

    LiveData<List<Course>> observeCourses(String parentId);

    LiveData<List<Action>> observeActions(String parentId);

}
