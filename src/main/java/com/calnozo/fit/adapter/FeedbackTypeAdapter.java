/*
 * Lists feedback question strings as chips. Every holder is built with the one listener given at
 * construction, so option clicks reach that listener without passing through the adapter. setData
 * keeps the caller's list and redraws all chips.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnozo.fit.holder.FeedbackQuestionHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback question chips; each chip's click goes to the listener.
 */
public class FeedbackTypeAdapter extends RecyclerView.Adapter<FeedbackQuestionHolder> {

    private FeedbackQuestionHolder.OnOptionClickListener listener;
    private List<String> data = new ArrayList<>();

    /**
     * There is no setter, so the listener is fixed for the adapter's life and every holder created
     * later gets this same one.
     */
    public FeedbackTypeAdapter(FeedbackQuestionHolder.OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public FeedbackQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackQuestionHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(FeedbackQuestionHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
