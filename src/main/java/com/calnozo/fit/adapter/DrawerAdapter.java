/*
 * Shows the drawer's DrawerModel rows, one DrawerItemHolder each, with clicks handled by the
 * ItemClickAdapter parent. setData keeps the caller's list by reference and redraws every row; a
 * null list shows no rows.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.entity.model.DrawerModel;
import com.calnozo.fit.holder.DrawerItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the main drawer.
 */
public class DrawerAdapter extends ItemClickAdapter<DrawerItemHolder> {

    private List<DrawerModel> data = new ArrayList<>();

    public void setData(List<DrawerModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter binds from.
     */
    public List<DrawerModel> getData() {
        return data;
    }

    @Override
    public DrawerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(DrawerItemHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
