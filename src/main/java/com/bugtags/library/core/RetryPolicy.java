/*
 * Holds the three retry settings that RequestManager.perform reads for each request; they are
 * fixed at construction.
 */
package com.bugtags.library.core;

/**
 * Timeout per attempt, extra attempts after a failure, and the factor that stretches the timeout of
 * each further attempt.
 */
public class RetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoff;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
    }
}
