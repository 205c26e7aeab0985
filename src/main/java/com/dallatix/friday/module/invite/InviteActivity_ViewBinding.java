/*
 * Binds InviteActivity's close button from the given view and clears it on unbind; a second unbind
 * throws because the first call nulls target.
 */
package com.dallatix.friday.module.invite;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    // The lookup is required, so a layout without this id fails at bind time.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.imageButton_close, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
  }
}
