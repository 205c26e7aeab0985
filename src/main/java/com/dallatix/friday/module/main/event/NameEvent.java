/*
 * Event carrying a single text string to its subscribers.
 */
package com.dallatix.friday.module.main.event;

public class NameEvent {
    public String text;

    public NameEvent(String text) {
        this.text = text;
    }
}
