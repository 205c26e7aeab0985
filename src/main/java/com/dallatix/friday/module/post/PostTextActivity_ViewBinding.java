/*
 * Connects PostTextActivity to its layout. The constructor finds the frameLayout_post_text view in
 * source and stores it in postTextLayout, throwing if it is absent. unbind clears that field, and
 * a second unbind call throws because target is already null.
 */
package com.dallatix.friday.module.post;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class PostTextActivity_ViewBinding implements Unbinder {
  private PostTextActivity target;

  public PostTextActivity_ViewBinding(PostTextActivity target, View source) {
    this.target = target;

    target.postTextLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_post_text, "field 'postTextLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PostTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postTextLayout = null;
  }
}
