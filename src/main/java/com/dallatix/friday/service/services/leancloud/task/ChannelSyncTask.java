/*
 * Resets this device's LeanCloud push channels to match the login state, then saves the
 * installation. With a valid token the channels become the user's id and public; otherwise they
 * are emptied. The save runs asynchronously, and failures are retried from the service handler.
 */
package com.dallatix.friday.service.services.leancloud.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallableTask;
import com.dallatix.friday.service.services.profile.AccountService;

public class ChannelSyncTask extends CallableTask {

    /**
     * Counts retries after the first failure: the post-decrement test passes for 10 down to 1, so
     * there are up to 10 retries, 11 saves in all.
     */
    private int retriesLeft = 10;
    private SaveCallback callback = new SaveCallback() {
        @Override
        public void done(AVException e) {
            if (e != null) {
                Log.e(tag, "Cannot update notification channels", e);

                if (retriesLeft-- > 0) {
                    Handler handler = FridayService.getInstance().getHandler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            AVInstallation.getCurrentInstallation().saveInBackground(callback);
                        }
                    };
                    // Each retry waits 2000 ms and reuses this callback, so the shared counter
                    // keeps falling across attempts.
                    handler.postDelayed(runnable, 2000L);
                }
            } else {
                Log.i(tag, "Notification channels saved");
            }
        }
    };

    private final Context context;

    public ChannelSyncTask(ExecutorManager executorManager, Context context) {
        super(executorManager, false);
        this.context = context;
    }


    @Override
    protected Object doInBackground() throws Exception {
        return this.syncChannels();
    }


    protected Void syncChannels() {
        AccountService accountService = FridayService.getAccountService();

        // Both branches clear first, so channels from a previous user never survive a logout or an
        // account switch.
        if (accountService.isTokenValid()) {
            clearChannels(); // 清除当前订阅渠道
            addSubscribedChannels(); // 添加自己的渠道
        } else {
            clearChannels();
        }

        // Returns before the save completes; the outcome is only seen in the callback.
        AVInstallation.getCurrentInstallation().saveInBackground(callback);
        return null;
    }


    // 添加订阅渠道
    private void addSubscribedChannels() {
        AccountService accountService = FridayService.getAccountService();
        AVInstallation installation = AVInstallation.getCurrentInstallation();

        installation.addUnique("channels", accountService.getUserId());
        installation.addUnique("channels", "public");
    }


    // 清除渠道
    private void clearChannels() {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // Removing the installation's own current list empties channels before any are added.
        installation.removeAll("channels", installation.getList("channels"));
    }
}
