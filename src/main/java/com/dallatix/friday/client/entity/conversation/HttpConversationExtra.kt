/*
 * Carries summary data for one conversation; the last-message time and text are nullable, so Gson
 * can leave them null when lm_at or lm are missing.
 */
package com.dallatix.friday.client.entity.conversation

import com.google.gson.annotations.SerializedName

data class HttpConversationExtra(val id: String,
                                 @SerializedName("lm_at") val lastMessageAt: Long?,
                                 @SerializedName("lm") val lastMessage: String?,
                                 val unread: Int)
