/*
 * Wraps a single conversation id in a value type compared by that id.
 */
package com.dallatix.friday.module.message.event

data class ActiveConversation(val convId: String)
