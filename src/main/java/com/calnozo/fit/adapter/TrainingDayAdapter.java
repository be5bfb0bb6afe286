/*
 * Lays out a training camp's days as CourseDaysHolder rows, with clicks forwarded by the
 * ItemClickAdapter parent. A null list is turned into an empty one, so the row count is zero
 * rather than failing.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.holder.CourseDaysHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The day timeline of a training camp: one CourseDaysHolder row per day.
 */
public class TrainingDayAdapter extends ItemClickAdapter<CourseDaysHolder> {

    private List<TrainingDay> trainingDays = new ArrayList<>();

    public void setTrainingDays(List<TrainingDay> trainingDays) {
        this.trainingDays = trainingDays == null ? new ArrayList<TrainingDay>() : trainingDays;
        notifyDataSetChanged();
    }

    @Override
    public CourseDaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseDaysHolder(parent);
    }

    @Override
    public void onBindViewHolder(CourseDaysHolder holder, int position) {
        // Each holder receives the whole day list plus its index, not a single day.
        holder.bindDays(trainingDays, position);
    }

    @Override
    public int getItemCount() {
        return trainingDays.size();
    }
}
