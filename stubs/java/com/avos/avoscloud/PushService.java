// Stand-in for LeanCloud's PushService, a push service that is not rebuilt here: no push ever
// arrives, so the default push activity is not kept.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public final class PushService {

    private PushService() {
    }

    /**
     * Ignores the activity that the real service opens when a push arrives.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
    }
}
