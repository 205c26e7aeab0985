/*
 * Adds no behaviour of its own: it passes the method, URL and both listeners straight to
 * HeaderedRequest.
 */
package com.bugtags.library.core;

/**
 * The init handshake; its body travels in the "data" header.
 */
public class InitRequest extends HeaderedRequest {
    public InitRequest(int method, String url, Request.SuccessListener<JsonObject> listener, Request.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
