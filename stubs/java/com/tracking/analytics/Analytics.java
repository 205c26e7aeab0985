// Stand-in for com.tracking.analytics.Analytics, an analytics service that is not rebuilt here:
// it records nothing.
package com.tracking.analytics;

public final class Analytics {

    private Analytics() {
    }

    public static void onSignIn(String method, String userIdHash) {
    }

    public static void onSignOut() {
    }
}
