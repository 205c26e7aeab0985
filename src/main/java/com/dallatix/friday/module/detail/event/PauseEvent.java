/*
 * Pauses, without rewinding, the player page whose position argument equals position.
 */
package com.dallatix.friday.module.detail.event;

public class PauseEvent {
    public int position;
    public PauseEvent(int position) {
        this.position = position;
    }
}
