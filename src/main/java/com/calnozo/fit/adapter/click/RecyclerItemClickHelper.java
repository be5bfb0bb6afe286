/*
 * Maps a clicked item view to its adapter position and id and passes them to the registered
 * listener. The constructor hands this helper to the adapter, and item clicks reach the listeners
 * through performItemClick and performItemLongClick. Each of these returns early when the list,
 * the adapter or the matching listener is missing.
 */
package com.calnozo.fit.adapter.click;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.adapter.ItemClickAdapter;

/**
 * Passes clicks on item views to the listeners, with the item's position and id.
 */
public class RecyclerItemClickHelper {

    private RecyclerView recyclerView;
    private ItemClickAdapter adapter;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerItemClickHelper(RecyclerView recyclerView, ItemClickAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // The helper registers itself with the adapter, so creating it is enough to link the two.
        this.adapter.setClickHelper(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Null is ignored, so a listener once set can be replaced but never removed.
        if (listener != null) {
            this.clickListener = listener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (listener != null) {
            this.longClickListener = listener;
        }
    }

    public void performItemClick(View view) {
        if (null == recyclerView || null == adapter || null == clickListener) {
            return;
        }
        // The position comes from the view's place in the list, and the adapter maps that position
        // to an id.
        int position = recyclerView.getChildLayoutPosition(view);
        long id = adapter.getItemId(position);
        this.clickListener.onItemClick(recyclerView, view, position, id);
    }

    public boolean performItemLongClick(View view) {
        if (null == recyclerView || null == adapter || null == longClickListener) {
            // Returning false leaves the long press unconsumed when no listener is set.
            return false;
        }
        int position = recyclerView.getChildLayoutPosition(view);
        long id = adapter.getItemId(position);
        return longClickListener.onItemLongClick(recyclerView, view, position, id);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }


}
