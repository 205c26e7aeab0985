/*
 * Request body holding the text of a comment on a shot.
 */
package com.dallatix.friday.client.requests.video;

public class ReqShotCommentContent {
    String content;

    public ReqShotCommentContent(String content) {
        this.content = content;
    }
}
