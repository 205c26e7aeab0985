/*
 * Wraps a single integer count read from a JSON body.
 */
package com.dallatix.friday.client.entity.conversation

data class HttpMissingMessages(val count: Int)
