package com.dallatix.friday.service.services.conversationevent

/**
 * Posted when a conversation list sync has finished, or has failed with a network error.
 */
class ConversationListUpdatedEvent
