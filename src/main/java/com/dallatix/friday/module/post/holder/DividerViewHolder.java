/*
 * Holds a divider row view; it binds no data and adds no behaviour.
 */
package com.dallatix.friday.module.post.holder;

import android.view.View;

import com.dallatix.friday.base.BaseViewHolder;

public class DividerViewHolder extends BaseViewHolder {

	public DividerViewHolder(View view) {
		super(view);
	}
}
