/*
 * Shows SettingsModel rows through SettingsHolder, with clicks forwarded by the ItemClickAdapter
 * parent to its RecyclerItemClickHelper. The caller's list is kept by reference, and getData
 * returns that same list.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.entity.model.SettingsModel;
import com.calnozo.fit.holder.SettingsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings rows; item clicks go to the RecyclerItemClickHelper set on it.
 */
public class SettingAdapter extends ItemClickAdapter<SettingsHolder> {

    private List<SettingsModel> data = new ArrayList<>();

    public void setData(List<SettingsModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<SettingsModel> getData() {
        return data;
    }

    @Override
    public SettingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingsHolder(parent);
    }

    @Override
    public void onBindViewHolder(SettingsHolder holder, int position) {
        // The position indexes straight into the list, so rows follow list order.
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
