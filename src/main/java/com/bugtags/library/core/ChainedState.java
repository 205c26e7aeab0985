/*
 * A state that hands over to a remembered successor. switchTo notifies the controller, shows the
 * menu and stores the target, which nextState then returns. Entering hides the menu, and starting
 * attaches the overlay and advances only if the controller reports a next state.
 */
package com.bugtags.library.core;

import android.app.Service;

public class ChainedState extends BaseState {
  /**
   * Stays null until switchTo runs, so nextState returns null before that.
   */
  private BaseState nextState;

  public ChainedState(ServiceController controller, Service service) {
    super(controller, service);
  }

  @Override public void switchTo(BaseState state) {
    controller.onStateEntered(this);
    controller.showMenu();
    nextState = state;
  }

  @Override public void onEnter() {
    controller.hideMenu();
  }

  @Override public void onStart() {
    controller.attach();
    if (controller.hasNextState()) {
      controller.moveToNextState();
    }
  }

  @Override public void onStop() {
    controller.hideMenu();
  }

  @Override public void onPause() {
    controller.refresh();
  }

  @Override public BaseState nextState() {
    return nextState;
  }

  @Override public void onCancel() {
    controller.refresh();
  }

  @Override public void onFinish() {
    controller.pause();
  }
}
