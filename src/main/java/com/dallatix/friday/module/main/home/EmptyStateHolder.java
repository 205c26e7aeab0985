/*
 * Wraps a caller-supplied row view that binds no data; its attach, detach and recycle hooks do
 * nothing, so the row only shows what the view already holds.
 */
package com.dallatix.friday.module.main.home;

import android.view.View;

import com.dallatix.friday.base.BaseViewHolder;

public class EmptyStateHolder extends BaseViewHolder {

    public EmptyStateHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onRecycled() {

    }
}
