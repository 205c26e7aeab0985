/*
 * Steps the matching page between shots. playing true moves to the previous shot; false moves to
 * the next.
 */
package com.dallatix.friday.module.detail.event;

public class PlaybackEvent {
    public int position;
    public boolean playing;

    public PlaybackEvent(int position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }
}
