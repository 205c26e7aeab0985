/*
 * Looks up each view the trimmer activity needs by id in the given source view and stores it in
 * the activity's fields, then sets those fields back to null on unbind. The constructor must run
 * after the layout is inflated, and after unbind the fields are null, so the activity must not use
 * them then.
 */
package com.dallatix.friday.module.post.trimmer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

/**
 * binding utility for VideoTrimmerActivity
 */
public class VideoTrimmerActivity_ViewBinding implements Unbinder {
    /**
     * present VideoTrimmerActivity instance
     */
    private VideoTrimmerActivity target;

    /**
     * create a view binder with target and its view
     * @param target target
     * @param source source
     */
    public VideoTrimmerActivity_ViewBinding(VideoTrimmerActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type, so a layout change shows up at bind time.
        target.thumbnailBar = Utils.findRequiredViewAsType(source, R.id.thumbnailBar, "field 'thumbnailBar'", ThumbnailBar.class);
        target.textViewStartTime = Utils.findRequiredViewAsType(source, R.id.textView_startTime, "field 'textViewStartTime'", TextView.class);
        target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.textView_duration, "field 'textViewDuration'", TextView.class);
        target.textViewState = Utils.findRequiredViewAsType(source, R.id.textView_state, "field 'textViewState'", TextView.class);
        target.debugLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_debug, "field 'debugLayout'", LinearLayout.class);
        target.exoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleDraweeView_video, "field 'exoPlayerView'", SimpleExoPlayerView.class);
        target.quitTrimView = Utils.findRequiredViewAsType(source, R.id.imageView_quit_trim, "field 'quitTrimView'", ImageView.class);
        target.doneButton = Utils.findRequiredViewAsType(source, R.id.button_done, "field 'doneButton'", Button.class);
    }

    /**
     * clear the bound views of the target
     */
    @Override
    public void unbind() {
        // This guard makes a second unbind do nothing.
        if (target == null) {
            return;
        }
        target.thumbnailBar = null;
        target.textViewStartTime = null;
        target.textViewDuration = null;
        target.textViewState = null;
        target.debugLayout = null;
        target.exoPlayerView = null;
        target.quitTrimView = null;
        target.doneButton = null;
        // Dropping the target ends this binder's reference to the activity.
        target = null;
    }
}
