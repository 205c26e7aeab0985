/*
 * Binds the three views that FriendMenuFragment declares with BindView from its inflated layout
 * and clears them on unbind. Each lookup is required and type-checked, so a missing view or a view
 * of the wrong type fails at bind time.
 */
package com.dallatix.friday.module.friend.fragment;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class FriendMenuFragment_ViewBinding implements Unbinder {
  private FriendMenuFragment target;

  public FriendMenuFragment_ViewBinding(FriendMenuFragment target, View source) {
    this.target = target;

    target.editAliasLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_edit_alias, "field 'editAliasLayout'", LinearLayout.class);
    target.deleteFriendView = Utils.findRequiredViewAsType(source, R.id.textView_delete_friend, "field 'deleteFriendView'", TextView.class);
    target.settingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_friend_setting, "field 'settingToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first unbind nulls target, so a second call on the same binding throws.
    FriendMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAliasLayout = null;
    target.deleteFriendView = null;
    target.settingToolbar = null;
  }
}
