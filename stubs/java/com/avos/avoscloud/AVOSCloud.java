// Stand-in for LeanCloud's AVOSCloud, a push service that is not rebuilt here: setting it up
// does nothing.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {

    private AVOSCloud() {
    }

    /**
     * Ignores the id and key that the real SDK starts up with.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }
}
