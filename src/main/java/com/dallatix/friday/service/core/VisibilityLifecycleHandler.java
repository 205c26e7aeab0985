/*
 * Tracks whether any activity is started by counting start and stop callbacks, and tells
 * FridayService when the app turns visible or hidden.
 */
package com.dallatix.friday.service.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dallatix.friday.service.FridayService;

public class VisibilityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

  private static int resumedCount = 0;
  private static int pausedCount  = 0;

  /**
   * These counters are static, so all instances share them, while visible belongs to each
   * instance.
   */
  private static int startedCount = 0;
  private static int stoppedCount = 0;

  /**
   * Checks if the application is visible
   * @return true if more activities have been started than stopped, false otherwise
   */
  public static boolean isVisible() {
    return startedCount > stoppedCount;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(final Activity activity) {
    startedCount++;

    updateVisibility();
  }

  @Override
  public void onActivityResumed(Activity activity) {
    resumedCount++;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    pausedCount++;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    stoppedCount++;

    updateVisibility();
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  private boolean visible = false;

  private void updateVisibility() {
    // Only a change fires a notification: A started gives 1>0 and foreground, B started gives 2>0
    // and nothing, A stopped gives 2>1 and nothing, and B stopped gives 2>2 and background.
    if(isVisible()) {
      if (!visible) {
        visible = true;
        onBecomeVisible();
      }
    } else if(visible) {
      visible = false;
      onBecomeHidden();
    }
    Log.d("SimplrLifeCycleHandler", "application is visible: " + isVisible());
  }

  private void onBecomeVisible() {
    // Called on the main thread from the activity callback, and notifyForeground runs the services
    // synchronously there.
    FridayService.getInstance().notifyForeground();
  }

  private void onBecomeHidden() {
    FridayService.getInstance().notifyBackground();
  }
}
