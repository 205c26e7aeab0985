/*
 * Fills the eleven @BindView fields of FriendInfoCardFragment from an inflated view and clears
 * them on unbind. Each lookup uses the resource id of the matching annotation and casts to the
 * field's declared type, failing if a view is missing or of another class. Unbind nulls every
 * field and the stored target, so a second call throws rather than repeating.
 */
package com.dallatix.friday.module.friend.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendInfoCardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private FriendInfoCardFragment target;

  public FriendInfoCardFragment_ViewBinding(FriendInfoCardFragment target, View source) {
    this.target = target;

    // source must already contain all these ids. The click listeners set up in onViewCreated rely
    // on these fields being filled.
    target.friendCardLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_friend_card, "field 'friendCardLayout'", FrameLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.circleImageView_avatar, "field 'avatarView'", CircleImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.textView_nickname, "field 'nicknameView'", TextView.class);
    target.aliasView = Utils.findRequiredViewAsType(source, R.id.textView_alias, "field 'aliasView'", TextView.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.button_menu, "field 'menuButton'", Button.class);
    target.emojiLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_emoji, "field 'emojiLayout'", FrameLayout.class);
    target.emojiButton = Utils.findRequiredViewAsType(source, R.id.button_emoji, "field 'emojiButton'", Button.class);
    target.emojiMsgNotiView = Utils.findRequiredViewAsType(source, R.id.imageView_emoji_msg_noti, "field 'emojiMsgNotiView'", ImageView.class);
    target.ballOfPaperButton = Utils.findRequiredViewAsType(source, R.id.button_ball_of_paper, "field 'ballOfPaperButton'", Button.class);
    target.newFuncNotiLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_new_func_noti, "field 'newFuncNotiLayout'", FrameLayout.class);
    target.closeNotiButton = Utils.findRequiredViewAsType(source, R.id.imageButton_close, "field 'closeNotiButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FriendInfoCardFragment target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException before any field
    // changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the fragment's references to the views of the destroyed
    // layout.
    target.friendCardLayout = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.aliasView = null;
    target.menuButton = null;
    target.emojiLayout = null;
    target.emojiButton = null;
    target.emojiMsgNotiView = null;
    target.ballOfPaperButton = null;
    target.newFuncNotiLayout = null;
    target.closeNotiButton = null;
  }
}
