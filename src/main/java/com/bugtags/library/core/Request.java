/*
 * Carries one HTTP call's method, URL, listeners and retry policy, and also serves as the result
 * holder that parseResponse returns. Subclasses override getHeaders, getBody, getBodyContentType
 * or parseResponse. The defaults send no headers and an empty form-encoded body, and pass the body
 * text on unchanged.
 */
package com.bugtags.library.core;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request that RequestManager runs: method 0 GET, 1 POST, 2 PUT. parseResponse turns the
 * body into a result made with {@link #success(Object)}, which goes to the success listener.
 */
public class Request<T> {
    private int method;
    private String url;
    private SuccessListener<T> listener;
    private ErrorListener errorListener;
    private RetryPolicy retryPolicy = new RetryPolicy(30000, 0, 1f);
    private T result;
    /**
     * volatile, so a cancel from one thread is seen by the thread delivering the answer.
     */
    private volatile boolean canceled;

    public Request(int method, String url, SuccessListener<T> listener, ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Builds a bare holder with no method, URL or listeners; it only carries a parsed result.
     */
    private Request(T result) {
        this.result = result;
    }

    public static <T> Request<T> success(T result) {
        return new Request<T>(result);
    }

    /**
     * A cancelled request still runs, but its answer reaches no listener.
     */
    public void cancel() {
        canceled = true;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    int getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    T getResult() {
        return result;
    }

    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    public byte[] getBody() {
        return new byte[0];
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @SuppressWarnings("unchecked")
    protected Request<T> parseResponse(String body) {
        // Hands the body text on unparsed as the result.
        return success((T) body);
    }

    void deliverResult(T value) {
        // Both delivery paths check canceled at delivery time, so a cancel that lands before the
        // answer silences both listeners.
        if (listener != null && !canceled) {
            listener.onSuccess(value);
        }
    }

    void deliverError(RequestError error) {
        if (errorListener != null && !canceled) {
            errorListener.onError(error);
        }
    }

    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface ErrorListener {
        void onError(RequestError error);
    }
}
