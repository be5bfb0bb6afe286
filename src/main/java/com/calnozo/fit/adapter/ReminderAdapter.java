/*
 * Holds the reminders and one edit-mode flag, and gives each ReminderHolder the adapter itself so
 * it can read the mode while binding. Selection lives on the Reminder objects: selectAll and
 * selectItem set it, getSelectedReminders collects it, and every change redraws all rows.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.holder.ReminderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder list adapter. It switches between normal mode (enable switches) and edit mode
 * (selection checkboxes); the holders ask it which mode is on.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderHolder> {

    private List<Reminder> data = new ArrayList<>();
    private boolean editMode;

    public void setData(List<Reminder> reminders) {
        // A null list becomes an empty one, so getItemCount and the select loops never see null.
        data = reminders == null ? new ArrayList<Reminder>() : reminders;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        for (Reminder reminder : data) {
            reminder.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the reminder whose id the item is (a long-pressed row posts its reminder's id).
     */
    public void selectItem(Object item) {
        for (Reminder reminder : data) {
            // Matching uses item.equals(id), so the item has to equal the id by that method's
            // rules; every reminder with that id is selected, and nothing here ever deselects one.
            if (item.equals(reminder.getId())) {
                reminder.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public Iterable<Reminder> getSelectedReminders() {
        // Builds a new list on each call, so the caller can change data while iterating the
        // result.
        List<Reminder> selected = new ArrayList<>();
        for (Reminder reminder : data) {
            if (reminder.isSelected()) {
                selected.add(reminder);
            }
        }
        return selected;
    }

    @Override
    public ReminderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderHolder(parent, this);
    }

    @Override
    public void onBindViewHolder(ReminderHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
