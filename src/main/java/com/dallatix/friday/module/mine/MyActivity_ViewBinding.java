/*
 * Connects the thirteen @BindView fields of MyActivity to views inside a source view, and
 * disconnects them again. The constructor looks up each id and casts the view to the field's type.
 * It passes a field description that the lookup uses in its error when the view is absent or of
 * another type. unbind clears the stored target first and then nulls each field, so a second call
 * finds no target and throws.
 */
package com.dallatix.friday.module.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  public MyActivity_ViewBinding(MyActivity target, View source) {
    this.target = target;

    // The nickname dialog's views are not listed here, since MyActivity creates them in code.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_my_card, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_profile_edit, "field 'progressBar'", ProgressBar.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.circleImageView_avatar, "field 'avatarView'", CircleImageView.class);
    target.originalNicknameView = Utils.findRequiredViewAsType(source, R.id.textView_nickname, "field 'originalNicknameView'", TextView.class);
    target.editNicknameLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_edit_nickname, "field 'editNicknameLayout'", RelativeLayout.class);
    target.myPostedShotButton = Utils.findRequiredViewAsType(source, R.id.button_my_posted_shot, "field 'myPostedShotButton'", Button.class);
    target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_invite, "field 'inviteLayout'", RelativeLayout.class);
    target.sendFailCountView = Utils.findRequiredViewAsType(source, R.id.button_send_fail_count, "field 'sendFailCountView'", Button.class);
    target.shotCounterView = Utils.findRequiredViewAsType(source, R.id.textView_shots_counter, "field 'shotCounterView'", TextView.class);
    target.totalLengthView = Utils.findRequiredViewAsType(source, R.id.textView_total_length_counter, "field 'totalLengthView'", TextView.class);
    target.totalLikeView = Utils.findRequiredViewAsType(source, R.id.textView_total_like_counter, "field 'totalLikeView'", TextView.class);
    target.friendCountView = Utils.findRequiredViewAsType(source, R.id.textView_friend_count, "field 'friendCountView'", TextView.class);
    target.joinTimeView = Utils.findRequiredViewAsType(source, R.id.textView_join_time, "field 'joinTimeView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields is what makes a repeated unbind fail at the
    // check above.
    this.target = null;

    target.toolbar = null;
    target.progressBar = null;
    target.avatarView = null;
    target.originalNicknameView = null;
    target.editNicknameLayout = null;
    target.myPostedShotButton = null;
    target.inviteLayout = null;
    target.sendFailCountView = null;
    target.shotCounterView = null;
    target.totalLengthView = null;
    target.totalLikeView = null;
    target.friendCountView = null;
    target.joinTimeView = null;
  }
}
