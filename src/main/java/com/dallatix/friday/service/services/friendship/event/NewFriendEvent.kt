/*
 * Value event holding one user id, which FriendSaveTask posts on EventBus.
 */
package com.dallatix.friday.service.services.friendship.event

data class NewFriendEvent(val userId: String)
