/*
 * Binds a course's actions to ActionCardHolder rows, each holder getting the action and its
 * position, while clicks go through the ItemClickAdapter parent. A null list shows zero rows.
 */
package com.calnozo.fit.adapter;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.holder.ActionCardHolder;

import java.util.List;

/**
 * The action rows of a course, one ActionCardHolder each, in list order.
 */
public class ActionListAdapter extends ItemClickAdapter<ActionCardHolder> {

    private List<Action> data;

    public List<Action> getData() {
        return data;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show only after another notify.
     */
    public void setData(List<Action> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ActionCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionCardHolder(parent, R.layout.action_card_view_layout);
    }

    @Override
    public void onBindViewHolder(ActionCardHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
