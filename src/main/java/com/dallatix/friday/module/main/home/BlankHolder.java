/*
 * Wraps a given row view and does nothing on attach, detach or recycle, so the row just shows what
 * the view already contains.
 */
package com.dallatix.friday.module.main.home;

import android.view.View;

import com.dallatix.friday.base.BaseViewHolder;

public class BlankHolder extends BaseViewHolder {

    public BlankHolder(View itemView) {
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
