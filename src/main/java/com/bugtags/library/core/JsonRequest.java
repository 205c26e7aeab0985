/*
 * Adds nothing to Request; it only fixes the constructor signature with a typed success listener.
 */
package com.bugtags.library.core;

/**
 * A request whose answer is JSON.
 */
public class JsonRequest<T> extends Request<T> {
    public JsonRequest(int method, String url, Request.SuccessListener<T> listener, Request.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
