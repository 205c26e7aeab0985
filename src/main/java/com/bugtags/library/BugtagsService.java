package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.bugtags.library.core.SensorState;
import com.bugtags.library.core.ServiceController;

/**
 * The service behind the floating button (invocation mode 2). It shows the button when it starts
 * and follows what the screens tell it through "start_type": 1 an activity resumed, 2 it paused, 3
 * a report was sent or dropped, 4 a dialog shows, 5 it went away, 8 a shake asks for a report
 * (shown with the button until it is sent or dropped), 100 a new avatar ("update_logo_url").
 */
public class BugtagsService extends Service {
    private ServiceController controller;
    // Listens between resume and pause; a strong movement locks the button in place.
    private SensorState sensorState;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new ServiceController(this);
        sensorState = new SensorState(controller, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!controller.isAttached()) {
            controller.attach();
            controller.refresh();
            controller.showMenu();
        }
        int type = intent == null ? 0 : intent.getIntExtra("start_type", 0);
        switch (type) {
            case 1:
                controller.resume();
                sensorState.onStart();
                break;
            case 2:
                controller.pause();
                sensorState.onStop();
                break;
            case 3:
                controller.refresh();
                break;
            case 4:
                controller.hideMenu();
                break;
            case 5:
                controller.showMenu();
                break;
            case 8:
                controller.showMenu();
                controller.setShowReport(true);
                break;
            case 100:
                controller.setAvatarUrl(intent.getStringExtra("update_logo_url"));
                break;
            default:
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigChanged();
    }

    @Override
    public void onDestroy() {
        sensorState.onStop();
        controller.detachIfEnabled();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
