/*
 * Wires seven views from an inflated layout into an EmojiActivity's fields, then clears them again
 * on unbind. The constructor looks up each view by its resource id and casts it to the field's
 * type. Unbind nulls the same fields and drops the stored target, so a second unbind throws
 * instead of repeating.
 */
package com.dallatix.friday.module.emoji;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;
import com.dallatix.friday.view.EmojiViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmojiActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; null marks the bindings as released.
   */
  private EmojiActivity target;

  public EmojiActivity_ViewBinding(EmojiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class, and the quoted field name goes into that failure's message.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.imageButton_close, "field 'closeButton'", ImageButton.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_emoji, "field 'contentLayout'", FrameLayout.class);
    target.emojiViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_emoji, "field 'emojiViewPager'", EmojiViewPager.class);
    target.emojiTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_emoji, "field 'emojiTabLayout'", TabLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.circleImageView_avatar, "field 'avatarView'", CircleImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'nameTextView'", TextView.class);
    target.timestampView = Utils.findRequiredViewAsType(source, R.id.textView_timestamp, "field 'timestampView'", TextView.class);
  }

  @Override
  public void unbind() {
    EmojiActivity target = this.target;
    // Reading the target into a local and then clearing the field makes a repeated call fail here,
    // before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.contentLayout = null;
    target.emojiViewPager = null;
    target.emojiTabLayout = null;
    target.avatarView = null;
    target.nameTextView = null;
    target.timestampView = null;
  }
}
