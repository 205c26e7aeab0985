/*
 * Holds four values read from a JSON response under their own field names; a missing number reads
 * as 0 and a missing string as null.
 */
package com.dallatix.friday.client.entity.common;

public class HttpVersion {
    int update;
    int latest;
    String description;
    String url;

    public int getUpdate() {
        return update;
    }

    public int getLatest() {
        return latest;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
