/*
 * Binds AboutQAIntroFragment's text row and invite-video row by id, and clears both on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class AboutQAIntroFragment_ViewBinding implements Unbinder {
  private AboutQAIntroFragment target;

  public AboutQAIntroFragment_ViewBinding(AboutQAIntroFragment target, View source) {
    this.target = target;

    // The lookups throw if either id is absent from the source view or is not a LinearLayout.
    target.qaTextLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_text_qa, "field 'qaTextLayout'", LinearLayout.class);
    target.inviteIntroLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_invite_intro_video, "field 'inviteIntroLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AboutQAIntroFragment target = this.target;
    // A second unbind throws, because target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qaTextLayout = null;
    target.inviteIntroLayout = null;
  }
}
