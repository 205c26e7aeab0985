/*
 * A serializable pair of start and end times, in seconds for video previews.
 */
package com.dallatix.friday.module.post.media

import java.io.Serializable

open class TimeRange(val start: Float, val end: Float) : Serializable
