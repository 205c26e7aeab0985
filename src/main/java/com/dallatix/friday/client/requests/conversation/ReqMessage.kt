/*
 * Wraps just the message text in one property named content.
 */
package com.dallatix.friday.client.requests.conversation

data class ReqMessage(val content: String)
