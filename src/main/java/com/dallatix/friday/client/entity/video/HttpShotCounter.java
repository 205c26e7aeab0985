/*
 * Reads an id and a nullable Integer star count from JSON.
 */
package com.dallatix.friday.client.entity.video;

public class HttpShotCounter {
    String id;
    Integer stars;

    public String getId() {
        return id;
    }

    public Integer getStars() {
        return stars;
    }
}
