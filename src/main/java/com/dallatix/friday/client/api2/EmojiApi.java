package com.dallatix.friday.client.api2;

import c.ae;

import com.dallatix.friday.client.entity.emoji.HttpEmojiConversation;
import com.dallatix.friday.client.entity.emoji.HttpEmojiMessage;
import com.dallatix.friday.client.requests.emoji.ReqEmojiConversationInfo;
import com.dallatix.friday.client.requests.emoji.ReqEmojiMessage;

import e.b.n;
import e.b.o;
import e.b.s;
import e.b.t;

import java.util.List;

public interface EmojiApi {
    @e.b.f(a = "user/{user_id}/game/xlemoji/channel")
    e.b_2<List<HttpEmojiConversation>> listEmojiConversations(@s(a = "user_id") String user_id);

    @e.b.f(a = "user/{user_id}/game/xlemoji/channel/{peer_user_id}")
    e.b_2<HttpEmojiConversation> getEmojiConversation(@s(a = "user_id") String user_id, @s(a = "peer_user_id") String peer_user_id);

    @n(a = "user/{user_id}/game/xlemoji/channel/{peer_user_id}")
    e.b_2<ae> updateEmojiConversation(@s(a = "user_id") String user_id, @s(a = "peer_user_id") String peer_user_id, @e.b.a_2 ReqEmojiConversationInfo body);

    /**
     * last_seq and limit are boxed, so either may be null; paging here goes by sequence number,
     * not by cursor.
     */
    @e.b.f(a = "user/{user_id}/game/xlemoji/channel/{peer_user_id}/emoji")
    e.b_2<List<HttpEmojiMessage>> listEmojiMessages(@s(a = "user_id") String user_id, @s(a = "peer_user_id") String peer_user_id, @t(a = "last_seq") Long last_seq, @t(a = "limit") Integer limit);

    /**
     * Takes a list of ReqEmojiMessage in one call and yields a list of HttpEmojiMessage.
     */
    @o(a = "user/{user_id}/game/xlemoji/channel/{peer_user_id}/emoji")
    e.b_2<List<HttpEmojiMessage>> sendEmojiMessages(@s(a = "user_id") String user_id, @s(a = "peer_user_id") String peer_user_id, @e.b.a_2 List<ReqEmojiMessage> body);
}
