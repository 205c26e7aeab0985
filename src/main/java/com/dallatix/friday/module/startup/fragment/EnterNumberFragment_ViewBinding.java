/*
 * Connects EnterNumberFragment's phone field and its back and next images to views found by id,
 * and clears those fields on unbind.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class EnterNumberFragment_ViewBinding implements Unbinder {
  private EnterNumberFragment target;

  public EnterNumberFragment_ViewBinding(EnterNumberFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and the error names the field.
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.editText_phone_number, "field 'phoneNumberEditText'", EditText.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.imageView_back, "field 'backView'", ImageView.class);
    target.nextView = Utils.findRequiredViewAsType(source, R.id.imageView_next, "field 'nextView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EnterNumberFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberEditText = null;
    target.backView = null;
    target.nextView = null;
  }
}
