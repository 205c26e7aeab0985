/*
 * Connects SettingEnterCodeFragment's two bound view fields to the views with matching IDs in the
 * inflated layout, and clears them again on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.dallatix.friday.R;

public class SettingEnterCodeFragment_ViewBinding implements Unbinder {
  private SettingEnterCodeFragment target;

  public SettingEnterCodeFragment_ViewBinding(SettingEnterCodeFragment target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the ID is absent or the view has
    // another type.
    target.smsCodeEditText = Utils.findRequiredViewAsType(source, R.id.pinEntryEditText_sms, "field 'smsCodeEditText'", PinEntryEditText.class);
    target.resendView = Utils.findRequiredViewAsType(source, R.id.textView_resend, "field 'resendView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingEnterCodeFragment target = this.target;
    this.target = null;

    target.smsCodeEditText = null;
    target.resendView = null;
  }
}
