/*
 * Carries six on/off preferences as booleans that Gson reads from and writes to JSON, each with a
 * getter and setter. Because the fields are primitive booleans, a key missing from the JSON leaves
 * its field false, so a missing setting cannot be told apart from one switched off.
 */
package com.dallatix.friday.client.entity.common;

import com.google.gson.annotations.SerializedName;

public class HttpSetting {
    boolean sound;
    boolean vibration;
    @SerializedName("friendship_push_follow")
    boolean friendshipPushFollow;
    /**
     * The JSON key conversation_push_message differs from the field name convPushMsg;
     * serialization follows the annotation, so renaming the field alone keeps the JSON format
     * unchanged.
     */
    @SerializedName("conversation_push_message")
    boolean convPushMsg;
    @SerializedName("game_xlemoji_push_message")
    boolean xlemojiPushMsg;
    @SerializedName("video_push_subscription")
    boolean videoPushSubscription;

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isFriendshipPushFollow() {
        return friendshipPushFollow;
    }

    public void setFriendshipPushFollow(boolean friendshipPushFollow) {
        this.friendshipPushFollow = friendshipPushFollow;
    }

    public boolean isConvPushMsg() {
        return convPushMsg;
    }

    public void setConvPushMsg(boolean convPushMsg) {
        this.convPushMsg = convPushMsg;
    }

    public boolean isXlemojiPushMsg() {
        return xlemojiPushMsg;
    }

    public void setXlemojiPushMsg(boolean xlemojiPushMsg) {
        this.xlemojiPushMsg = xlemojiPushMsg;
    }

    public boolean isVideoPushSubscription() {
        return videoPushSubscription;
    }

    public void setVideoPushSubscription(boolean videoPushSubscription) {
        this.videoPushSubscription = videoPushSubscription;
    }

    @Override
    public String toString() {
        return "HttpSetting{" +
                "sound=" + sound +
                ", vibration=" + vibration +
                ", friendshipPushFollow=" + friendshipPushFollow +
                ", convPushMsg=" + convPushMsg +
                ", xlemojiPushMsg=" + xlemojiPushMsg +
                ", videoPushSubscription=" + videoPushSubscription +
                '}';
    }
}
