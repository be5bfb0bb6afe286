/*
 * Fixes the order for list holders: the constructor inflates the layout into itemView, then calls
 * findViews, and bind later fills those views per item.
 */
package com.calnozo.fit.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the list holders: inflates the card layout and looks up its views once.
 */
public abstract class BaseCardHolder<T> extends RecyclerView.ViewHolder {

    public BaseCardHolder(ViewGroup parentView, @LayoutRes int layoutRes) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so its layout params apply.
        super(LayoutInflater.from(parentView.getContext()).inflate(layoutRes, parentView, false));
        // findViews runs before the subclass's field initializers, so any field it sets must not
        // also have an initializer, which would overwrite it.
        findViews();
    }

    protected abstract void findViews();

    public abstract void bind(T data, int position);

    protected <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
