/*
 * Registers itself with a given SensorManager for accelerometer events at UI rate and calls the
 * listener's lockFab whenever the acceleration magnitude reaches the threshold. unregister does
 * something only after register and can be called repeatedly.
 */
package com.bugtags.library.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while registered; a strong movement (over 2.5 g, as for a shake)
 * locks the floating button through the listener.
 */
public class SensorHelper implements SensorEventListener {
    /**
     * A device at rest reads about 1 g, about 9.8 m/s², so only a sharp movement reaches about
     * 24.5 m/s².
     */
    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private final SensorListener listener;
    private SensorManager sensorManager;

    public SensorHelper(SensorListener listener) {
        this.listener = listener;
    }

    public void register(SensorManager manager) {
        sensorManager = manager;
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void unregister() {
        // sensorManager is cleared so that a second call does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Compares the vector's length, so direction doesn't matter; lockFab fires on every such
        // event, not once per movement.
        if (Math.sqrt(x * x + y * y + z * z) >= THRESHOLD) {
            listener.lockFab();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface SensorListener {
        void lockFab();
    }
}
