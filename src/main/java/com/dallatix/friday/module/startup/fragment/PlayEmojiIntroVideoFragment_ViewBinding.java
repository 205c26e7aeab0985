/*
 * Finds the emoji intro player view and enter button in the source view by id, checks each type
 * and assigns them to the fragment's fields. unbind nulls both fields and clears its target first,
 * so a repeated unbind throws IllegalStateException instead of running twice.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

public class PlayEmojiIntroVideoFragment_ViewBinding implements Unbinder {
  private PlayEmojiIntroVideoFragment target;

  public PlayEmojiIntroVideoFragment_ViewBinding(PlayEmojiIntroVideoFragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView_emoji_intro, "field 'videoView'", SimpleExoPlayerView.class);
    target.enterEmojiButton = Utils.findRequiredViewAsType(source, R.id.imageButton_enter_emoji, "field 'enterEmojiButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlayEmojiIntroVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.enterEmojiButton = null;
  }
}
