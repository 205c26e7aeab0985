/*
 * Event carrying a user id; ConversationHolder posts it when an avatar is tapped.
 */
package com.dallatix.friday.module.main.event;

public class OpenUserEvent {
    public String userId;

    public OpenUserEvent(String userId) {
        this.userId = userId;
    }
}
