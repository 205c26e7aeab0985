package com.dallatix.friday.client.api2

import com.dallatix.friday.client.entity.conversation.HttpConversation
import com.dallatix.friday.client.entity.conversation.HttpConversationExtra
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ConversationApi {
    /**
     * group and broadcast pick which of the user's conversations are listed.
     */
    @GET("user/{user_id}/conversation")
    fun getConversations(@Path("user_id") userId: String,
                         @Query("group") group: Boolean = false,
                         @Query("broadcast") broadcast: Boolean = false): Call<List<HttpConversation>>

    /**
     * ids null lists the extras of every conversation; changed limits them to those changed since
     * the last call (304 when none).
     */
    @GET("conversation_extra")
    fun getConversationExtras(@Query("ids") ids: List<String>? = null,
                              @Query("changed") changed: Boolean = false): Call<List<HttpConversationExtra>>

    @GET("conversation")
    fun getConversationsByIds(@Query("ids") vararg ids: String): Call<List<HttpConversation>>
}
