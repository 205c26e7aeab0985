package com.bugtags.library.core;

import android.app.Service;

/**
 * The next state is whatever was last passed to switchTo. It stays null until switchTo is called.
 */
public class ChainedState extends BaseState {
  private BaseState nextState;

  public ChainedState(ServiceController controller, Service service) {
    super(controller, service);
  }

  @Override public void switchTo(BaseState state) {
    controller.onStateEntered();
    // Entering through switchTo also shows the action.
    controller.setActionShown(true);
    nextState = state;
  }

  @Override public void onEnter() {
    controller.onServiceStop();
  }

  @Override public void onStart() {
    controller.prepareStart();
    if (controller.hasNextState()) {
      controller.moveToNextState();
    }
  }

  @Override public void onStop() {
    controller.onServiceStop();
  }

  @Override public void onPause() {
    controller.onServiceFinish();
  }

  @Override public BaseState nextState() {
    return nextState;
  }

  @Override public void onCancel() {
    controller.onServiceCancel();
  }

  @Override public void onFinish() {
    controller.onServicePause();
  }
}
