/*
 * Header row of MessageAdapter2 that loads its bound string as an image into the row view itself
 * and posts an event on any tap. The three lifecycle hooks do nothing.
 */
package com.dallatix.friday.module.message.holder;

import android.view.View;
import android.widget.ImageView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.service.clock.ImageLoader;

/**
 * @see MessageAdapter2
 */
public class ShotMessageHolder extends BaseViewHolder<String> implements View.OnClickListener {

    /**
     * Shared by every instance and configured once in the static block below.
     */
    private static final ImageLoader.Options IMAGE_OPTIONS = new ImageLoader.Options();

    static {
        IMAGE_OPTIONS.setClearImage(true);
        IMAGE_OPTIONS.setScaleEnabled(true);
        IMAGE_OPTIONS.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public ShotMessageHolder(View itemView) {
        super(itemView);
        // Any tap on the row posts a ConversationHolder event for the host to handle.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(String data, int position, int count) {
        super.bind(data, position, count);
        if (data != null) {
            // The row view must be an ImageView or this cast throws; with null data no load is
            // started, so the view keeps its previous image.
            ImageLoader.load(data, (ImageView) itemView, IMAGE_OPTIONS);
        }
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

    @Override
    public void onClick(View view) {
        FridayApplication.eventBus.post(new com.dallatix.friday.module.message.event.ConversationHolder());
    }
}
