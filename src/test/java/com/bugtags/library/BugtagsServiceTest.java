/*
 * Drives BugtagsService through Robolectric's service controller and finds the floating button
 * among the views added to the shadow window manager, matching it by content description. One test
 * sends an accelerometer event after a resume (start_type 1) and checks that a drag then no longer
 * moves the button. The other sends start_type sequences and checks the button's visibility after
 * each one, then checks that destroying the service removes every window view.
 */
package com.bugtags.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
// The SDK on its own, without the app's start.
@Config(application = Application.class)
public class BugtagsServiceTest {

    @Test
    public void aStrongMovementWhileResumedLocksTheButtonInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer with the shadow sensor manager, so the event sent below has a
        // sensor and listeners to reach.
        shadowOf(sensorManager).addSensor(accelerometer);
        // With start_type 1, the first onStartCommand attaches and shows the button, then resumes
        // and starts sensor listening.
        BugtagsService service = Robolectric.buildService(BugtagsService.class,
                new Intent(context, BugtagsService.class).putExtra("start_type", 1)).create().startCommand(0, 1).get();
        View button = null;
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Keeps the last view whose content description matches; if none matches, button stays
        // null and the getLayoutParams call below throws.
        for (View view : windows.getViews()) {
            if ("bugtags_fab_des_normal".equals(view.getContentDescription())) {
                button = view;
            }
        }

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int y = params.y;
        // This first drag must move the button, so the equal y after the second drag shows the
        // lock and not a drag that never worked.
        drag(button, 200);
        assertNotEquals(y, params.y);

        // An acceleration of 30 on z, sent while listening is on after the resume, is taken as the
        // strong movement.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build());
        y = params.y;
        drag(button, 200);
        assertEquals(y, params.y);
    }

    @Test
    public void theBubbleStaysShownAcrossAScreenChangeAndGoesWhenTheServiceStops() {
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<BugtagsService> controller = Robolectric.buildService(
                BugtagsService.class, new Intent(context, BugtagsService.class).putExtra("start_type", 1)).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        View button = null;
        for (View view : windows.getViews()) {
            if ("bugtags_fab_des_normal".equals(view.getContentDescription())) {
                button = view;
            }
        }
        assertEquals(View.VISIBLE, button.getVisibility());

        // one screen pauses and the next resumes; the SDK's sign-in screen hides the bubble as it closes (4) first
        int startId = 1;
        // Each inner array is one sequence of start_type values. After 2 or 4 the button must be
        // GONE, and after 1 it must be VISIBLE again.
        for (int[] screenChange : new int[][]{{2, 1}, {4, 2, 1}}) {
            for (int type : screenChange) {
                // withIntent replaces the controller's intent, so startCommand delivers the new
                // start_type to the same service instance; startId grows with each command.
                controller.withIntent(new Intent(context, BugtagsService.class).putExtra("start_type", type)).startCommand(0, ++startId);
                assertEquals(type == 1 ? View.VISIBLE : View.GONE, button.getVisibility());
            }
        }

        // the service stops when another mode is chosen: the bubble's windows go with it
        controller.destroy();
        // destroy() runs onDestroy, which stops sensor listening and detaches the controller;
        // afterwards no view may remain in the shadow window manager.
        assertEquals(0, windows.getViews().size());
    }

    private static void drag(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        // Sends only a down at (100, 100) and a move dy pixels lower, with no up, so the result
        // depends on how the button handles the move alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
    }
}
