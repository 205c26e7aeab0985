package com.dallatix.friday.service.services.conversationevent

/**
 * Carries the id of a conversation that has a pending update.
 */
data class ConversationPendingUpdateEvent(val convId: String)
