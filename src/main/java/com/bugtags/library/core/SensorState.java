/*
 * A state that listens to device sensors while active. Starting attaches the overlay, registers
 * the sensor helper and advances if the controller has a next state. Entering or stopping
 * unregisters the helper. When the helper reports that the button should lock, the controller
 * locks it.
 */
package com.bugtags.library.core;

import android.app.Service;
import android.content.Context;
import android.hardware.SensorManager;

public class SensorState extends BaseState implements SensorHelper.SensorListener {
  private SensorManager sensorManager;
  private SensorHelper sensorHelper;

  public SensorState(ServiceController controller, Service service) {
    super(controller, service);
    sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
    sensorHelper = new SensorHelper(this);
  }

  @Override public void switchTo(BaseState state) {
    controller.onStateEntered(this);
  }

  @Override public void onEnter() {
    // Unregisters on entry so the helper is not registered while a new state takes over.
    sensorHelper.unregister();
  }

  @Override public void onStart() {
    controller.attach();
    // Registration failures are printed and ignored, so the state still advances.
    try {
      sensorHelper.register(sensorManager);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (controller.hasNextState()) {
      controller.moveToNextState();
    }
  }

  @Override public void onStop() {
    // stopping this ends listening
    try {
      sensorHelper.unregister();
    } catch (Exception e) {
      e.printStackTrace();
    }
    controller.hideMenu();
  }

  @Override public void onPause() {
    controller.refresh();
  }

  /**
   * No chained successor.
   */
  @Override public BaseState nextState() {
    return null;
  }

  @Override public void onCancel() {
    controller.refresh();
  }

  @Override public void onFinish() {
    controller.pause();
  }

  /**
   * Called by the helper through SensorHelper.SensorListener.
   */
  @Override public void lockFab() {
    controller.setFabLocked(true);
  }
}
