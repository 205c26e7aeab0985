/*
 * Two strings, first and second, posted together as one event.
 */
package com.dallatix.friday.module.main.event;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
