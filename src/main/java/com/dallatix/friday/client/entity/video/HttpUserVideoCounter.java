/*
 * Holds three per-user video counters, shots, duration and stars, which Gson maps by field name.
 * duration is a float while the others are ints, so it can hold fractional values; absent keys
 * leave zeros.
 */
package com.dallatix.friday.client.entity.video;

public class HttpUserVideoCounter {
    int shots;
    float duration;
    int stars;

    public int getShots() {
        return shots;
    }

    public void setShots(int shots) {
        this.shots = shots;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    @Override
    public String toString() {
        return "HttpUserVideoCounter{" +
                "shots=" + shots +
                ", duration=" + duration +
                ", stars=" + stars +
                '}';
    }
}
