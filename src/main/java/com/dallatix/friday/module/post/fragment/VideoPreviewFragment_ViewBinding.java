/*
 * Binds VideoPreviewFragment's single player view on construction and releases it on unbind.
 */
package com.dallatix.friday.module.post.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

public class VideoPreviewFragment_ViewBinding implements Unbinder {
  private VideoPreviewFragment target;

  public VideoPreviewFragment_ViewBinding(VideoPreviewFragment target, View source) {
    this.target = target;

    // The player view is taken from the fragment's layout by its player_view id.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    VideoPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a repeated unbind hits the null check and throws
    // instead of running twice.
    this.target = null;

    target.playerView = null;
  }
}
