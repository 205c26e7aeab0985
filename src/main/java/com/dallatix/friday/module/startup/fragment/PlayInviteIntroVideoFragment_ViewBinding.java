/*
 * Finds the invite intro player view, the enter layout, the enter button and the replay text in
 * the source view, checks each type, and assigns all four to the fragment's fields. The lookup
 * fails if any view is missing or mistyped. unbind nulls the same four fields.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallatix.friday.R;

public class PlayInviteIntroVideoFragment_ViewBinding implements Unbinder {
  private PlayInviteIntroVideoFragment target;

  public PlayInviteIntroVideoFragment_ViewBinding(PlayInviteIntroVideoFragment target,
      View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView_invite_intro, "field 'videoView'", SimpleExoPlayerView.class);
    target.enterInviteLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_enter_invite, "field 'enterInviteLayout'", LinearLayout.class);
    target.enterInviteButton = Utils.findRequiredViewAsType(source, R.id.imageButton_enter_invite, "field 'enterInviteButton'", ImageButton.class);
    target.replayView = Utils.findRequiredViewAsType(source, R.id.textView_replay, "field 'replayView'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayInviteIntroVideoFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.enterInviteLayout = null;
    target.enterInviteButton = null;
    target.replayView = null;
  }
}
