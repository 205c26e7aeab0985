/*
 * Holds one conversation record read from JSON by Gson, which maps snake_case keys such as res_id
 * and peer_id onto the camelCase properties.
 */
package com.dallatix.friday.client.entity.conversation

import com.google.gson.annotations.SerializedName

data class HttpConversation(
    val id: String,
    @SerializedName("res_id") val resId: String,
    @SerializedName("res_type") val resType: Int,
    @SerializedName("poster_id") val posterId: String,
    @SerializedName("peer_id") val peerId: String,
    val expires: Long,
    val timestamp: Long
)
