/*
 * Receives the outcome of a third-party sign-in: cancelled, failed or completed.
 */
package com.dallatix.friday.module.startup.share;

public interface AuthCallback {
    void onCancel();

    void onError();

    boolean onComplete(String platformName, Object[] obj);
}
