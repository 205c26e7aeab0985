/*
 * Request body of notification and feedback settings, sent as JSON through Gson. The annotated
 * fields go out under the snake_case keys in their annotations and the rest under their own names.
 * Every field is a Boolean wrapper, so a caller can pass null for a setting. With Gson's default
 * settings a null field is left out of the JSON rather than sent as false.
 */
package com.dallatix.friday.client.requests.common;

import com.google.gson.annotations.SerializedName;

public class ReqSetting {
    Boolean sound;
    Boolean vibration;
    @SerializedName("friendship_push_follow")
    Boolean friendshipPushFollow;
    @SerializedName("conversation_push_message")
    Boolean videoPushMsg;
    @SerializedName("game_xlemoji_push_message")
    Boolean emojiPushMsg;
    @SerializedName("video_push_subscription")
    Boolean videoPushSubscription;

    public ReqSetting(Boolean sound, Boolean vibration, Boolean friendshipPushFollow, Boolean videoPushMsg,
                      Boolean emojiPushMsg, Boolean videoPushSubscription) {
        this.sound = sound;
        this.vibration = vibration;
        this.friendshipPushFollow = friendshipPushFollow;
        this.videoPushMsg = videoPushMsg;
        this.emojiPushMsg = emojiPushMsg;
        this.videoPushSubscription = videoPushSubscription;
    }
}
