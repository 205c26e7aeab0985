/*
 * Model holding six boolean push-related flags, cached under a key with the expiry behaviour of
 * CachedEntity. fromSetting copies the flags out of an HttpSetting; the two constructors leave
 * flags false or set all of them.
 */
package com.dallatix.friday.service.b.config;

import com.dallatix.friday.client.entity.common.HttpSetting;
import com.dallatix.friday.service.base.CachedEntity;

public class PushSettings extends CachedEntity {

  // 声音
  public boolean sound;

  // 震动
  public boolean vibration;

  // 私信消息
  public boolean convPushMsg;

  // 好友关注
  public boolean friendshipPushFollow;

  // xlemoji 消息提醒
  public boolean xlemojiPushMsg;

  // 视频订阅提醒
  public boolean videoPushSubscription;

  /**
   * All flags default to false, and key stays null.
   */
  public PushSettings() {}

  /**
   * Parameter order differs from field order: friendshipPushFollow comes before convPushMsg, so
   * positional callers must follow this signature, not the field list.
   */
  public PushSettings(String key, boolean sound, boolean vibration
      , boolean friendshipPushFollow
      , boolean convPushMsg
      , boolean xlemojiPushMsg
      , boolean videoPushSubscription
      ) {
    super(key);
    this.sound = sound;
    this.vibration = vibration;
    this.friendshipPushFollow = friendshipPushFollow;
    this.convPushMsg = convPushMsg;
    this.xlemojiPushMsg = xlemojiPushMsg;
    this.videoPushSubscription = videoPushSubscription;
  }

  /**
   * Passes the HttpSetting getters in constructor order, so each flag lands in the field of the
   * same name; the key comes from the caller and expireAt is set at construction.
   */
  public static PushSettings fromSetting(String key, HttpSetting setting) {
    return new PushSettings(key
        , setting.isSound()
        , setting.isVibration()
        , setting.isFriendshipPushFollow()
        , setting.isConvPushMsg()
        , setting.isXlemojiPushMsg()
        , setting.isVideoPushSubscription()
        );
  }
}
