/*
 * Posted when a player runs past an end of its shots. atEnd is true after the last shot and false
 * before the first.
 */
package com.dallatix.friday.module.detail.event;

public class BoundaryEvent {
    public boolean atEnd;
    public BoundaryEvent(boolean atEnd) {
        this.atEnd = atEnd;
    }
}
