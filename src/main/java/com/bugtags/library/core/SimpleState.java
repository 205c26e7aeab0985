/*
 * A minimal state. Starting attaches the overlay and always asks the controller to move on, and
 * entering or stopping hides the menu.
 */
package com.bugtags.library.core;

import android.app.Service;

public class SimpleState extends BaseState {

  public SimpleState(ServiceController controller, Service service) {
    super(controller, service);
  }

  @Override public void switchTo(BaseState state) {
    controller.onStateEntered(this);
  }

  @Override public void onEnter() {
    controller.hideMenu();
  }

  @Override public void onStart() {
    controller.attach();
    controller.moveToNextState();
  }

  @Override public void onStop() {
    controller.hideMenu();
  }

  @Override public void onPause() {
    controller.refresh();
  }

  /**
   * Returns itself, so advancing stays in this state.
   */
  @Override public BaseState nextState() {
    return this;
  }

  @Override public void onCancel() {
    controller.refresh();
  }

  @Override public void onFinish() {
    controller.pause();
  }
}
