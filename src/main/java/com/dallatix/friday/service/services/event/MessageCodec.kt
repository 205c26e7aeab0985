/*
 * Encodes and decodes chat messages as JSON objects holding an integer type and a string content
 * under the keys from MessageKeys. parseMessage checks both fields before parseTypedMessage and
 * describeMessageJson read them, and describeMessage turns a message into display text.
 */
package com.dallatix.friday.service.services.event

import org.json.JSONException
import org.json.JSONObject

object MessageCodec {

    val typeText = 0
    val typeLike = 1
    val typeScreenshot = 2

    fun parseMessage(json: String): JSONObject {
        val message = JSONObject(json)
        // A missing or non-numeric type becomes -1, so the check below rejects it, as it does any
        // other negative type.
        val type = message.optInt(getTypeKey(), -1)
        val content = message.optString(getContentKey(), null)

        if (type < 0 || content == null) {
            throw JSONException("Cannot parse message content")
        }

        return message
    }

    fun describeMessageJson(json: String): String {
        val message = parseMessage(json)
        return describeMessage(message)
    }

    fun describeMessage(jsonObject: JSONObject): String {
        val type = jsonObject.getInt(getTypeKey())
        val description: String

        // Text messages show their own content, likes and screenshots show fixed strings, and any
        // other type, such as 3, shows an unknown-message placeholder.
        description = if (type == typeText) {
            jsonObject.getString(getContentKey())
        } else if (type == typeLike) {
            "我赞了你的视频"
        } else if (type == typeScreenshot) {
            "我截屏了"
        }else {
            "[未知消息]"
        }

        return description
    }

    @Throws(JSONException::class)
    fun parseTypedMessage(json: String): Pair<Int, String> {
        val message = parseMessage(json)
        val type = message.getInt(getTypeKey())
        val content = message.getString(getContentKey())

        return Pair(type, content)
    }

    @Throws(JSONException::class)
    fun buildMessage(type: Int, content: String): String {
        val message = JSONObject()
        message.put(getTypeKey(), type)
        message.put(getContentKey(), content)
        return message.toString()
    }

}
