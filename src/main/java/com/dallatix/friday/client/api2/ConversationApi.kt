/*
 * Declares the Retrofit endpoints for conversations and their messages; each method returns an
 * unexecuted Call, so nothing is sent until the caller runs execute or enqueue. Each path
 * parameter fills the placeholder of the same name in the relative URL, which is resolved against
 * the base URL of the Retrofit instance. The Kotlin default arguments only help Kotlin callers;
 * Java callers must pass every parameter.
 */
package com.dallatix.friday.client.api2

import com.dallatix.friday.client.entity.conversation.HttpConversation
import com.dallatix.friday.client.entity.conversation.HttpConversationExtra
import com.dallatix.friday.client.entity.conversation.HttpMessage
import com.dallatix.friday.client.entity.conversation.HttpMissingMessages
import com.dallatix.friday.client.requests.conversation.ReqMessage
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Boolean parameters are always sent, so the defaults still produce group=false&broadcast=false,
 * while a null ids, before or limit is left out of the query string entirely.
 */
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

    /**
     * Retrofit repeats the key for each vararg element, as ids=a&ids=b; a call with no ids sends
     * no ids parameter at all.
     */
    @GET("conversation")
    fun getConversationsByIds(@Query("ids") vararg ids: String): Call<List<HttpConversation>>

    @GET("conversation/{conv_id}")
    fun getConversation(@Path("conv_id") convId: String): Call<HttpConversation>

    /**
     * The newest messages first; before (a timestamp) pages back to older ones.
     */
    @GET("conversation/{conv_id}/message")
    fun listMessages(@Path("conv_id") convId: String,
                     @Query("before") before: Long? = null,
                     @Query("limit") limit: Int? = null): Call<List<HttpMessage>>

    /**
     * The ReqMessage body is serialized by the converter of the Retrofit instance, and the created
     * message comes back as an HttpMessage.
     */
    @POST("conversation/{conv_id}/message")
    fun sendMessage(@Path("conv_id") convId: String, @Body body: ReqMessage): Call<HttpMessage>

    /**
     * The response body is returned raw, so a caller that executes this call must close it to
     * release the connection.
     */
    @PUT("conversation/{conv_id}/read")
    fun markRead(@Path("conv_id") convId: String): Call<ResponseBody>

    /**
     * The conversations about one shot that the user takes part in.
     */
    @GET("shot/{shot_id}/conversation")
    fun getShotConversations(@Path("shot_id") shotId: String): Call<List<HttpConversation>>

    /**
     * Keyed by user rather than by conversation, and answers with a single HttpMissingMessages
     * object, not a list.
     */
    @GET("user/{user_id}/missing_message")
    fun getMissingMessages(@Path("user_id") userId: String): Call<HttpMissingMessages>
}
