/*
 * Butter Knife binder for MainActivity: the constructor finds nine views by id in the given root
 * and assigns them to the activity's bound fields, and unbind clears them again.
 */
package com.dallatix.friday.module.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change surfaces as soon as the activity is bound.
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_main, "field 'mainViewPager'", ViewPager.class);
    target.myProfileView = Utils.findRequiredViewAsType(source, R.id.imageView_my_profile, "field 'myProfileView'", ImageView.class);
    // postView is a plain View field, so it needs no type check.
    target.postView = Utils.findRequiredView(source, R.id.view_post, "field 'postView'");
    target.titleFriendView = Utils.findRequiredViewAsType(source, R.id.textView_title_friend, "field 'titleFriendView'", TextView.class);
    target.titleMessageView = Utils.findRequiredViewAsType(source, R.id.textView_title_message, "field 'titleMessageView'", TextView.class);
    target.actionMenuLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_action_menu, "field 'actionMenuLayout'", FrameLayout.class);
    target.recordActionView = Utils.findRequiredViewAsType(source, R.id.textView_action_record, "field 'recordActionView'", TextView.class);
    target.albumActionView = Utils.findRequiredViewAsType(source, R.id.textView_action_album, "field 'albumActionView'", TextView.class);
    target.textActionView = Utils.findRequiredViewAsType(source, R.id.textView_action_text, "field 'textActionView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is dropped on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a new bound field needs a line in both
    // places.
    target.mainViewPager = null;
    target.myProfileView = null;
    target.postView = null;
    target.titleFriendView = null;
    target.titleMessageView = null;
    target.actionMenuLayout = null;
    target.recordActionView = null;
    target.albumActionView = null;
    target.textActionView = null;
  }
}
