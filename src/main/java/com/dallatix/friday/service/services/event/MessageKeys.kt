/*
 * Holds the short JSON key names for message type and content behind getter functions.
 */
@file:JvmName("MessageKeys")

package com.dallatix.friday.service.services.event

private val KEY_TYPE = "t"
private val KEY_CONTENT = "c"

fun getTypeKey(): String {
    return KEY_TYPE
}

fun getContentKey(): String {
    return KEY_CONTENT
}
