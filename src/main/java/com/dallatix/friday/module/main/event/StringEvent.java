/*
 * Event wrapping one string value for subscribers.
 */
package com.dallatix.friday.module.main.event;

public class StringEvent {
    public String value;

    public StringEvent(String value) {
        this.value = value;
    }
}
