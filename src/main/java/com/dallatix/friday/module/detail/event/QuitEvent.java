/*
 * Posted when a player page's quit button is tapped. It carries no data.
 */
package com.dallatix.friday.module.detail.event;

public class QuitEvent {
    public QuitEvent() {
    }
}
