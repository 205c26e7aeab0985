/*
 * Links the six switch fields of the push settings screen to their layout views by id, and nulls
 * them all in unbind. unbind may run only once per instance.
 */
package com.dallatix.friday.module.setting.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class PushSettingFragment_ViewBinding implements Unbinder {
  private PushSettingFragment target;

  public PushSettingFragment_ViewBinding(PushSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or is not a SwitchCompat, naming the
    // field in the error message.
    target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'soundSwitch'", SwitchCompat.class);
    target.vibrationSwitch = Utils.findRequiredViewAsType(source, R.id.switch_vibration, "field 'vibrationSwitch'", SwitchCompat.class);
    target.followSwitch = Utils.findRequiredViewAsType(source, R.id.switch_friendship_follow, "field 'followSwitch'", SwitchCompat.class);
    target.convMsgSwitch = Utils.findRequiredViewAsType(source, R.id.switch_conv_msg, "field 'convMsgSwitch'", SwitchCompat.class);
    target.xlemojiMsgSwitch = Utils.findRequiredViewAsType(source, R.id.switch_xlemoji_msg, "field 'xlemojiMsgSwitch'", SwitchCompat.class);
    target.friendNewStorySwitch = Utils.findRequiredViewAsType(source, R.id.switch_friend_new_story, "field 'friendNewStorySwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    PushSettingFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundSwitch = null;
    target.vibrationSwitch = null;
    target.followSwitch = null;
    target.convMsgSwitch = null;
    target.xlemojiMsgSwitch = null;
    target.friendNewStorySwitch = null;
  }
}
