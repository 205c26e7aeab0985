package com.bugtags.library.core;

import android.app.Service;

public class SimpleState extends BaseState {

  public SimpleState(ServiceController controller, Service service) {
    super(controller, service);
  }

  @Override public void switchTo(BaseState state) {
    controller.onStateEntered();
  }

  @Override public void onEnter() {
    controller.onServiceStop();
  }

  @Override public void onStart() {
    // Always advances, unlike ChainedState and SensorState, which first check hasNextState.
    controller.prepareStart();
    controller.moveToNextState();
  }

  @Override public void onStop() {
    controller.onServiceStop();
  }

  @Override public void onPause() {
    controller.onServiceFinish();
  }

  /**
   * Returning itself means advancing re-enters this same state.
   */
  @Override public BaseState nextState() {
    return this;
  }

  @Override public void onCancel() {
    controller.onServiceCancel();
  }

  @Override public void onFinish() {
    controller.onServicePause();
  }
}
