/*
 * Binds a PlayAboutVideoFragment's video player view and skip text to its fields by looking each
 * one up by id in a source view and checking its type. unbind clears both fields and drops the
 * target reference, so a second unbind throws IllegalStateException.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

public class PlayAboutVideoFragment_ViewBinding implements Unbinder {
  private PlayAboutVideoFragment target;

  public PlayAboutVideoFragment_ViewBinding(PlayAboutVideoFragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView_video, "field 'videoView'", SimpleExoPlayerView.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.textView_skip, "field 'skipView'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayAboutVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.skipView = null;
  }
}
