package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service behind the floating button (invocation mode 2); its button comes with the SDK's
 * screens.
 */
public class BugtagsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
