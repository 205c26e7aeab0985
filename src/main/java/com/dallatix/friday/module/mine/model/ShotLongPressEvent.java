/*
 * Carries the key of a posted shot whose row was long-pressed.
 */
package com.dallatix.friday.module.mine.model;

public class ShotLongPressEvent {

    public String shotId;

    public ShotLongPressEvent(String shotId) {
        this.shotId = shotId;

    }

}
