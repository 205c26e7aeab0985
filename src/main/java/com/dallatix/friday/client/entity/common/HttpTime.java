/*
 * Holds a single timestamp read from a JSON response; it stays 0 when the key is absent.
 */
package com.dallatix.friday.client.entity.common;

public class HttpTime {
    long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
