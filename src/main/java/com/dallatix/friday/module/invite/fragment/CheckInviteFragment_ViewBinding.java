/*
 * Binds CheckInviteFragment's card image view and its four action buttons from the inflated
 * layout, each as a required view of the expected type, and clears all five on unbind.
 */
package com.dallatix.friday.module.invite.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class CheckInviteFragment_ViewBinding implements Unbinder {
  private CheckInviteFragment target;

  public CheckInviteFragment_ViewBinding(CheckInviteFragment target, View source) {
    this.target = target;

    // If the id is missing or the view has a different type, binding fails and the quoted field
    // name appears in the error.
    target.invitationCardView = Utils.findRequiredViewAsType(source, R.id.imageView_invitation_card, "field 'invitationCardView'", ImageView.class);
    target.shareToWeiboButton = Utils.findRequiredViewAsType(source, R.id.imageButton_share_to_weibo, "field 'shareToWeiboButton'", ImageButton.class);
    target.shareToQQButton = Utils.findRequiredViewAsType(source, R.id.imageButton_share_to_qq, "field 'shareToQQButton'", ImageButton.class);
    target.shareToWecahtButton = Utils.findRequiredViewAsType(source, R.id.imageButton_share_to_wechat, "field 'shareToWecahtButton'", ImageButton.class);
    target.saveToLocalButton = Utils.findRequiredViewAsType(source, R.id.imageButton_save_to_local, "field 'saveToLocalButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first unbind nulls target, so a second unbind finds it null and throws.
    CheckInviteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invitationCardView = null;
    target.shareToWeiboButton = null;
    target.shareToQQButton = null;
    target.shareToWecahtButton = null;
    target.saveToLocalButton = null;
  }
}
