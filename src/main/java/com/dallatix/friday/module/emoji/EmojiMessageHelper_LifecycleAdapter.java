/*
 * Routes lifecycle events to an EmojiMessageHelper: ON_PAUSE calls onActivityPause, ON_RESUME
 * calls onActivityResume, and other events do nothing. When a MethodCallsLogger is supplied, a
 * call happens only if the logger approves it, which keeps one method from running twice for the
 * same event.
 */
package com.dallatix.friday.module.emoji;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class EmojiMessageHelper_LifecycleAdapter implements GeneratedAdapter {
  final EmojiMessageHelper helper;

  EmojiMessageHelper_LifecycleAdapter(EmojiMessageHelper helper) {
    this.helper = helper;
  }

  @Override
  public void callMethods(LifecycleOwner source, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass does nothing here; the helper's methods run only on the pass for a specific
    // event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onActivityPause", 1))
      helper.onActivityPause();
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onActivityResume", 1))
      helper.onActivityResume();
      return;
    }
  }
}
