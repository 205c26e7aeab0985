/*
 * Names the current shot's key and its owner's id. The player posts it as a sticky event on every
 * shot change.
 */
package com.dallatix.friday.module.detail.event;

public class VideoChangedEvent {
    public String videoId;
    public String userId;

    public VideoChangedEvent(String videoId, String userId) {
        this.videoId = videoId;
        this.userId = userId;
    }
}
