/*
 * Looks up the app intro player view and the enter button in the source view, checks their types
 * and assigns them to the fragment's fields. The lookup fails if either view is missing or has the
 * wrong type. unbind nulls both fields and its own target, so calling it again throws.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

public class PlayAppIntroVideoFragment_ViewBinding implements Unbinder {
  private PlayAppIntroVideoFragment target;

  public PlayAppIntroVideoFragment_ViewBinding(PlayAppIntroVideoFragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView_app_intro, "field 'videoView'", SimpleExoPlayerView.class);
    target.enterAppButton = Utils.findRequiredViewAsType(source, R.id.imageButton_enter_app, "field 'enterAppButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlayAppIntroVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.enterAppButton = null;
  }
}
