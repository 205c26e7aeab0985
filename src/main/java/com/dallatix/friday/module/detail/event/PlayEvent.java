/*
 * Resumes, without seeking, the player page whose position argument equals position.
 */
package com.dallatix.friday.module.detail.event;

public class PlayEvent {
    public int position;
    public PlayEvent(int position) {
        this.position = position;
    }
}
