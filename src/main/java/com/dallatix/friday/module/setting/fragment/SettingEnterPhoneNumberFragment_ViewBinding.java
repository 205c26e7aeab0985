/*
 * Looks up the phone number EditText by ID in the inflated layout, assigns it to the fragment's
 * field, and nulls the field again on unbind.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class SettingEnterPhoneNumberFragment_ViewBinding implements Unbinder {
  private SettingEnterPhoneNumberFragment target;

  public SettingEnterPhoneNumberFragment_ViewBinding(SettingEnterPhoneNumberFragment target, View source) {
    this.target = target;

    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.editText_phone_number, "field 'phoneNumberEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingEnterPhoneNumberFragment target = this.target;
    // Clearing target first drops the binding's reference to the fragment, so unbind is meant to
    // run once.
    this.target = null;

    target.phoneNumberEditText = null;
  }
}
