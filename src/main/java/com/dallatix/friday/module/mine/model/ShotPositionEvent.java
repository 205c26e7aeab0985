/*
 * Carries the adapter position of a posted-shot row that was tapped.
 */
package com.dallatix.friday.module.mine.model;

public class ShotPositionEvent {

    public int position;

    public ShotPositionEvent(int position) {
        this.position = position;
    }

}
