/*
 * Supplies a generic RecyclerView row holder whose bind and lifecycle hooks do nothing until a
 * subclass overrides them, plus a loaded flag that callers set and subclasses read.
 */
package com.dallatix.friday.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the app's lists. The adapters pass each item to bind and forward the attach,
 * detach and recycle callbacks of RecyclerView to the hooks below.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Set only through setLoaded; nothing in this class reads it.
     */
    protected boolean loaded;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item, int position, int count) {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onRecycled() {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
