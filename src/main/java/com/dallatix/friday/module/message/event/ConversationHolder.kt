/*
 * Declares a class with no members, state or behaviour of its own.
 */
package com.dallatix.friday.module.message.event

class ConversationHolder
