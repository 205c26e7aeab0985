/*
 * Binds EditInvitationFragment's generate button, its nickname and message fields, the template
 * change button and the doodle image from the inflated layout. Each view is required and
 * type-checked, and all five are nulled on unbind.
 */
package com.dallatix.friday.module.invite.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class EditInvitationFragment_ViewBinding implements Unbinder {
  private EditInvitationFragment target;

  public EditInvitationFragment_ViewBinding(EditInvitationFragment target, View source) {
    this.target = target;

    // The id imagButton_generate_card must match the layout resource exactly; if the lookup fails,
    // the quoted field name appears in the error.
    target.generateCardButton = Utils.findRequiredViewAsType(source, R.id.imagButton_generate_card, "field 'generateCardButton'", ImageButton.class);
    target.aliasEditText = Utils.findRequiredViewAsType(source, R.id.editText_alias, "field 'aliasEditText'", EditText.class);
    target.inviteContentEditText = Utils.findRequiredViewAsType(source, R.id.editText_invite_content, "field 'inviteContentEditText'", EditText.class);
    target.changeInviteTypeButton = Utils.findRequiredViewAsType(source, R.id.imageButton_change_invite_type, "field 'changeInviteTypeButton'", ImageButton.class);
    target.doodleImageView = Utils.findRequiredViewAsType(source, R.id.imageView_doodle, "field 'doodleImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read and then nulled, so a repeated unbind throws instead of clearing the fields
    // twice.
    EditInvitationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generateCardButton = null;
    target.aliasEditText = null;
    target.inviteContentEditText = null;
    target.changeInviteTypeButton = null;
    target.doodleImageView = null;
  }
}
