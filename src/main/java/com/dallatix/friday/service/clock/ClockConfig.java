/*
 * Registers, on the application, a receiver for both time-set and time-zone-change broadcasts.
 * Each broadcast calls resetScreenshotState on the screenshot service from FridayService.
 */
package com.dallatix.friday.service.clock;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallatix.friday.service.FridayService;

/**
 * Sets up the app's clock: when the device's time or time zone is changed, the server clock is
 * synced again.
 */
public class ClockConfig {

    /**
     * The receiver is never unregistered, so it lasts as long as the process. Each further call
     * adds another receiver and another reset per broadcast.
     */
    public static void configure(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FridayService.getScreenshotService().resetScreenshotState();
            }
        }, filter);
    }
}
