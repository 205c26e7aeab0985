/*
 * Starts Bugtags crash, ANR, network and user-step reporting for the application, with its
 * tracking options enabled.
 */
package com.dallatix.friday.util;

import android.app.Application;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;

public class BugtagsInit {
    public static void init(Application application) {

        // The network URL filter (.*) matches every URL, so all requests are tracked. Data may be
        // uploaded over any connection, not only Wi-Fi, and no remote-config listener is set.
        BugtagsOptions options = new BugtagsOptions.Builder()
                .trackingConsoleLog(true)
                .trackingCrashLog(true)
                .trackingUserSteps(true)
                .trackingLocation(true)
                .crashWithScreenshot(true)
                .trackingAnrs(true)
                .trackingNetwork(true)
                .versionName("2.3.6")
                .versionCode(635)
                .networkUrlFilter("(.*)")
                .uploadDataOnlyViaWifi(false)
                .trackingSystemEvents(true)
                .remoteConfigListener((io.bugtags.platform.RemoteConfigListener) null)
                .startAsync(false)
                .build();

        // Runs from FridayApplication.onCreate right after Timber setup and before the startup
        // hook and the service SDK.
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0, options);
    }

}
