/*
 * Binds AboutFuncIntroFragment's three intro rows by id and releases them on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class AboutFuncIntroFragment_ViewBinding implements Unbinder {
  private AboutFuncIntroFragment target;

  public AboutFuncIntroFragment_ViewBinding(AboutFuncIntroFragment target, View source) {
    this.target = target;

    // Each id must match a row in the view passed in. A missing view, or one that is not a
    // LinearLayout, makes the lookup throw rather than leave the field null.
    target.textIntroLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_text_intro, "field 'textIntroLayout'", LinearLayout.class);
    target.appIntroLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_app_intro_video, "field 'appIntroLayout'", LinearLayout.class);
    target.emojiIntroLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_emoji_intro, "field 'emojiIntroLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AboutFuncIntroFragment target = this.target;
    // unbind works only once, because target is nulled before the fields and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textIntroLayout = null;
    target.appIntroLayout = null;
    target.emojiIntroLayout = null;
  }
}
