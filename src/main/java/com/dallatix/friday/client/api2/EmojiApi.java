/*
 * Retrofit interface for a user's per-peer emoji channels: it lists the channels, fetches or
 * patches one channel by peer_user_id, pages that channel's messages and posts a batch of
 * messages. Every path is relative, so Retrofit resolves it against the client's base URL, and
 * each method returns an unexecuted Call that the caller runs.
 */
package com.dallatix.friday.client.api2;

import okhttp3.ResponseBody;

import com.dallatix.friday.client.entity.emoji.HttpEmojiConversation;
import com.dallatix.friday.client.entity.emoji.HttpEmojiMessage;
import com.dallatix.friday.client.requests.emoji.ReqEmojiConversationInfo;
import com.dallatix.friday.client.requests.emoji.ReqEmojiMessage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

public interface EmojiApi {
    @GET("user/{user_id}/game/xlemoji/channel")
    Call<List<HttpEmojiConversation>> listEmojiConversations(@Path("user_id") String user_id);

    @GET("user/{user_id}/game/xlemoji/channel/{peer_user_id}")
    Call<HttpEmojiConversation> getEmojiConversation(@Path("user_id") String user_id, @Path("peer_user_id") String peer_user_id);

    @PATCH("user/{user_id}/game/xlemoji/channel/{peer_user_id}")
    Call<ResponseBody> updateEmojiConversation(@Path("user_id") String user_id, @Path("peer_user_id") String peer_user_id, @Body ReqEmojiConversationInfo body);

    /**
     * last_seq and limit are boxed so that a caller can pass null, and Retrofit then leaves that
     * query parameter out of the URL.
     */
    @GET("user/{user_id}/game/xlemoji/channel/{peer_user_id}/emoji")
    Call<List<HttpEmojiMessage>> listEmojiMessages(@Path("user_id") String user_id, @Path("peer_user_id") String peer_user_id, @Query("last_seq") Long last_seq, @Query("limit") Integer limit);

    /**
     * The body is a list, so several messages go out in one request, and the reply is a list as
     * well.
     */
    @POST("user/{user_id}/game/xlemoji/channel/{peer_user_id}/emoji")
    Call<List<HttpEmojiMessage>> sendEmojiMessages(@Path("user_id") String user_id, @Path("peer_user_id") String peer_user_id, @Body List<ReqEmojiMessage> body);
}
