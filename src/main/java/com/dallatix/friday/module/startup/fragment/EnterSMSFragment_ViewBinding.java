/*
 * Connects EnterSMSFragment's PIN field, resend label and back and done images to views found by
 * id, and clears those fields on unbind.
 */
package com.dallatix.friday.module.startup.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.dallatix.friday.R;

public class EnterSMSFragment_ViewBinding implements Unbinder {
  private EnterSMSFragment target;

  public EnterSMSFragment_ViewBinding(EnterSMSFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing from source or the view is not
    // of the requested class.
    target.smsEditText = Utils.findRequiredViewAsType(source, R.id.pinEntryEditText_sms, "field 'smsEditText'", PinEntryEditText.class);
    target.resendView = Utils.findRequiredViewAsType(source, R.id.textView_resend, "field 'resendView'", TextView.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.imageView_back, "field 'backView'", ImageView.class);
    // doneView is bound to the imageView_next id.
    target.doneView = Utils.findRequiredViewAsType(source, R.id.imageView_next, "field 'doneView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EnterSMSFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsEditText = null;
    target.resendView = null;
    target.backView = null;
    target.doneView = null;
  }
}
