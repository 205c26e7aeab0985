/*
 * Counts strong accelerometer readings and calls the handler's onShake when three fall within one
 * second of the first, then waits more than a second before another shake can fire. setHandler
 * must come before start, which takes the sensor service from the handler's context; detection
 * also stays off until setEnabled(true).
 */
package com.bugtags.library.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and calls the handler when the device is shaken: three strong
 * movements (over 2.5 g) within one second, at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long WINDOW_MS = 1000;
    /**
     * While false, events are ignored and the counters keep their values.
     */
    private boolean enabled;
    private ShakeHandler handler;
    private long firstMove;
    private int moves;
    private long lastShake;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHandler(ShakeHandler handler) {
        this.handler = handler;
    }

    public void start() {
        SensorManager manager = (SensorManager) handler.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!enabled || handler == null) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (Math.sqrt(x * x + y * y + z * z) < THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        // A window starts at the first strong movement more than a second after the previous
        // window's start: moves at 0, 300 and 700 ms count 1, 2 and 3, and the third fires onShake
        // if the last shake was over a second ago.
        if (now - firstMove > WINDOW_MS) {
            firstMove = now;
            moves = 0;
        }
        // After a shake the count restarts but the window start stays, so a new window opens only
        // once the old one has run out.
        if (++moves >= 3 && now - lastShake > WINDOW_MS) {
            lastShake = now;
            moves = 0;
            handler.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
