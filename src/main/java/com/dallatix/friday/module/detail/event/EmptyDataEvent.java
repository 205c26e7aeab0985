/*
 * Posted when a player page was given no shots. It carries no data.
 */
package com.dallatix.friday.module.detail.event;

public class EmptyDataEvent {
    public EmptyDataEvent() {
    }
}
