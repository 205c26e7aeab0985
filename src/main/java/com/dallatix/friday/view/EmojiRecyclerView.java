/*
 * Adds no behaviour to RecyclerView. The three constructors only forward to the matching super
 * constructors, so the view can be created in code or inflated from XML.
 */
package com.dallatix.friday.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * One page of the emoji picker's grid. Its touch listener finds the emoji under the finger
 * itself.
 */
public class EmojiRecyclerView extends RecyclerView {

    public EmojiRecyclerView(Context context) {
        super(context);
    }

    public EmojiRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
