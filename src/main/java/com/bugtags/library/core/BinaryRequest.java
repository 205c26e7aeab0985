/*
 * Marks a request's body as raw bytes.
 */
package com.bugtags.library.core;

/**
 * A request that sends raw bytes; subclasses give the body.
 */
public class BinaryRequest<T> extends Request<T> {
    public BinaryRequest(int method, String url, Request.SuccessListener<T> listener, Request.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // Sent as the Content-Type of the body, whatever the subclass puts in it.
        return "application/octet-stream";
    }
}
