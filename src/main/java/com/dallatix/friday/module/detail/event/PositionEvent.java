/*
 * An event that carries only one integer, position.
 */
package com.dallatix.friday.module.detail.event;

public class PositionEvent {
    public int position;
    public PositionEvent(int position) {
        this.position = position;
    }
}
