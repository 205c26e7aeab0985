/*
 * Checked exception for a failed request, keeping the message and the underlying cause.
 */
package com.bugtags.library.core;

/**
 * Why a request failed: no answer, or an HTTP error status.
 */
public class RequestError extends Exception {
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
