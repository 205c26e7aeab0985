/*
 * Holds the id, text and image strings read from JSON keys of the same names; each is null when
 * its key is absent.
 */
package com.dallatix.friday.client.entity.friendship;

public class HttpInvitationType {
    String id;
    String text;
    String image;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
