/*
 * Base for the click-capable adapters: each time an item view is attached, fresh click and
 * long-click listeners are set on it, and both forward the view to the shared
 * RecyclerItemClickHelper. The helper is read at click time, so setting it after views are
 * attached still takes effect.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.adapter.click.RecyclerItemClickHelper;

/**
 * An adapter whose item views pass their clicks and long clicks to a RecyclerItemClickHelper.
 */
public abstract class ItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerItemClickHelper clickHelper;

    public void setClickHelper(RecyclerItemClickHelper clickHelper) {
        this.clickHelper = clickHelper;
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHelper != null) {
                    clickHelper.performItemClick(v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no helper this returns false, so the long press is left unconsumed.
                return clickHelper != null && clickHelper.performItemLongClick(v);
            }
        });
    }
}
