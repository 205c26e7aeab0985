/*
 * Common base for the service's states. Each state holds the owning ServiceController and Service
 * and an integer code set from outside, and subclasses supply the lifecycle callbacks and the
 * state that follows.
 */
package com.bugtags.library.core;

import android.app.Service;

public abstract class BaseState {
  protected Service service;
  protected ServiceController controller;
  protected int stateCode;

  public BaseState(ServiceController controller, Service service) {
    this.controller = controller;
    this.service = service;
  }

  public void setStateCode(int code) {
    stateCode = code;
  }

  public int getStateCode() {
    return stateCode;
  }

  public abstract void onEnter();

  public abstract void switchTo(BaseState state);

  public abstract void onStart();

  public abstract void onStop();

  public abstract void onPause();

  /**
   * Subclasses may return null, a stored target or themselves.
   */
  public abstract BaseState nextState();

  public abstract void onCancel();

  public abstract void onFinish();
}
