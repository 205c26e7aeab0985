/*
 * Butter Knife binder for AccountLockActivity: the constructor looks up four views by id in the
 * given root and assigns them to the activity's fields, and unbind sets those fields back to null.
 */
package com.dallatix.friday.module.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class AccountLockActivity_ViewBinding implements Unbinder {
  private AccountLockActivity target;

  public AccountLockActivity_ViewBinding(AccountLockActivity target, View source) {
    this.target = target;

    target.inviteCodeEditText = Utils.findRequiredViewAsType(source, R.id.editText_invite_code, "field 'inviteCodeEditText'", EditText.class);
    target.unlockButton = Utils.findRequiredViewAsType(source, R.id.imageButton_unlock, "field 'unlockButton'", ImageButton.class);
    target.quitView = Utils.findRequiredViewAsType(source, R.id.textView_quit, "field 'quitView'", TextView.class);
    target.accountLockLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_account_lock, "field 'accountLockLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountLockActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released even if the activity object lives on.
    target.inviteCodeEditText = null;
    target.unlockButton = null;
    target.quitView = null;
    target.accountLockLayout = null;
  }
}
