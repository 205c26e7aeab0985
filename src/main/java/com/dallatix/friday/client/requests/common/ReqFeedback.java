/*
 * Request body holding a contact string and the feedback text.
 */
package com.dallatix.friday.client.requests.common;

public class ReqFeedback {

    String contact;
    String content;

    public ReqFeedback(String contact, String content) {
        this.contact = contact;
        this.content = content;
    }
}
