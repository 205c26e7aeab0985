/*
 * Links SettingActivity's settingToolbar field to the toolbar_setting view and clears it again on
 * unbind.
 */
package com.dallatix.friday.module.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.settingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'settingToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared before the field, so a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingToolbar = null;
  }
}
