/*
 * Holds a header row inflated from the conv_item_header layout; it binds no data and its attach,
 * detach and recycle hooks do nothing.
 */
package com.dallatix.friday.module.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;

public class ConvHeaderHolder extends BaseViewHolder {

    public ConvHeaderHolder(View view) {
        super(view);
    }

    /**
     * Inflates with attachToRoot false so that the list adds the view itself; passing the parent
     * still lets the layout's root params resolve.
     */
    public static ConvHeaderHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.conv_item_header, parent, false);
        return new ConvHeaderHolder(view);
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
