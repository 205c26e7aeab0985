/*
 * Every registered player page applies this. fullscreen true hides the info frame.
 */
package com.dallatix.friday.module.detail.event;

public class FullscreenEvent {
    public boolean fullscreen;
    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
