/*
 * A serializable record of one post item: its address, kind, time range, description, and an
 * optional, replaceable list of friend ids.
 */
package com.dallatix.friday.module.post.media

import java.io.Serializable

data class MediaInfo2(
    val uri: String,
    val type: MediaType,
    val range: TimeRange,
    val description: String,
    var friendIds: List<String>?
) : Serializable {
    override fun toString(): String =
        "MediaInfo(uri=$uri, type=$type, range=$range, description=$description, friendIds=$friendIds)"

    enum class MediaType {
        Photo,
        Video,
        Text
    }
}
