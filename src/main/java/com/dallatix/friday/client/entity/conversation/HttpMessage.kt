/*
 * Holds one chat message; Gson fills senderId from the JSON key sender_id, and the other keys
 * match the property names.
 */
package com.dallatix.friday.client.entity.conversation

import com.google.gson.annotations.SerializedName

data class HttpMessage(val id: String,
                       val content: String,
                       @SerializedName("sender_id") val senderId: String,
                       val timestamp: Long
)
