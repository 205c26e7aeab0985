/*
 * Hosts the screenshot detector and the Bugtags setup for the signed-in user. onCreate submits a
 * server time sync and builds the detector, which onStart then registers on the external images
 * URI, so onStart depends on onCreate having run. Login and logout attach and clear the user id in
 * Bugtags, and logout also turns shake reporting off and saves that choice. The remaining methods
 * submit CacheSizeTask, ClearSessionTask or ServerTimeSyncTask work for the caller.
 */
package com.dallatix.friday.service.services.screenshot;

import android.content.Context;
import android.os.Handler;
import android.provider.MediaStore;

import com.bugtags.library.Bugtags;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.session.cleanup.CacheSizeTask;
import com.dallatix.friday.service.services.session.cleanup.ClearSessionTask;
import com.dallatix.friday.service.services.session.cleanup.ServerTimeSyncTask;

public class ScreenshotService extends BaseService {
    private ScreenshotDetector screenshotDetector;

    public ScreenshotService(ExecutorManager executorManager, Handler handler) {
        super(executorManager, handler);
    }

    @Override
    public void onCreate(Context applicationContext) {
        super.onCreate(applicationContext);

        new ServerTimeSyncTask(executorManager, applicationContext).submit();
        screenshotDetector = new ScreenshotDetector(handler, applicationContext);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (FridayService.getAccountService().isTokenValid()) {
            Bugtags.setUserData("userId", FridayService.getAccountService().getUserId());
        }
        // The saved setting must be the literal string "true"; a missing entry defaults to "false"
        // and leaves the invocation event untouched.
        if (ConfigEntry.getValue("SHAKE_BUGS_ENABLED", "false").equals("true")) {
            Bugtags.setInvocationEvent(1);
        }
        // notifyForDescendants is true, so the detector receives URIs of individual images beneath
        // this one, matching its prefix check.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotDetector);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        Bugtags.setUserData("userId", FridayService.getAccountService().getUserId());
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Also writes "false" to the saved setting, so the next onStart does not turn shake
        // reporting back on.
        setShakeBugsEnabled(false);
        Bugtags.removeUserData("userId");
    }

    public boolean isShakeBugsEnabled() {
        // True only while the invocation event equals 1, the value that setShakeBugsEnabled(true)
        // sets.
        return Bugtags.currentInvocationEvent() ==
                1;
    }
    public void setShakeBugsEnabled(boolean enabled) {
        // Applies the change to Bugtags and persists it, keeping the value read in onStart in
        // step.
        if (enabled) {
            Bugtags.setInvocationEvent(1);
            ConfigEntry.setValue("SHAKE_BUGS_ENABLED", "true");
        } else {
            Bugtags.setInvocationEvent(0);
            ConfigEntry.setValue("SHAKE_BUGS_ENABLED", "false");
        }
    }
    public void resetScreenshotState() {
        // Delegates to ServerTimeSyncTask.Companion.startSync with the base service's executor and
        // context.
        ServerTimeSyncTask.Companion.startSync(executorManager, context);
    }
    public CallbackTask<Long> loadLatestTimestamp(CallbackTask.TaskCallback<Long> callback) {
        // Submits a CacheSizeTask and returns it; the Long result reaches the caller only through
        // the callback.
        CallbackTask<Long> task = new CacheSizeTask(executorManager, callback);
        task.submit();
        return task;
    }
    public CallbackTask<Void> clearScreenshotHistory(CallbackTask.TaskCallback<Void> callback) {
        // Submits a ClearSessionTask and returns it; the Void callback signals completion.
        CallbackTask<Void> task = new ClearSessionTask(executorManager, callback);
        task.submit();
        return task;
    }

    public ScreenshotDetector getScreenshotDetector() {
        // Null until onCreate has built the detector.
        return screenshotDetector;
    }
}
