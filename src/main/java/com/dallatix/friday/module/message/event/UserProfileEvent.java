/*
 * Event carrying one id string; ConversationHolder posts it when a row is tapped.
 */
package com.dallatix.friday.module.message.event;

public class UserProfileEvent {

    public final String userId;

    public UserProfileEvent(String userId) {
        this.userId = userId;
    }
}
