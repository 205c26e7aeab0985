/*
 * Manages three overlay windows drawn over other apps: a full-screen background with a close
 * trigger, an expandable menu window and a draggable button, all kept positioned together. attach
 * measures the screen and computes bounds before adding the windows, so the button's saved
 * position can be clamped. detach removes the windows and drops their references so the next
 * attach rebuilds them. Dragging keeps the button within minX..maxX and minY..maxY. On release the
 * button springs to the nearer side, records dockSide, saves its position to preferences and
 * realigns the menu window beside it. Every WindowManager call goes through runSafely.
 */
package com.bugtags.library.core;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.bugtags.ui.R;

public class FabController {
  private WindowManager windowManager;

  private RelativeLayout actionView;
  private FabView fabWindowView;
  private View backgroundView;
  private ImageView fabImage;
  private ProgressBar progressBar;
  /**
   * Screen width and height in pixels, refreshed by updateWindowSize. computeBounds and the snap
   * midpoint both read it.
   */
  private Point windowSize = new Point();

  /**
   * Captured on ACTION_DOWN: the raw pointer coordinates and the button's window position. Later
   * events move the button by the pointer's delta, so it doesn't jump under the finger.
   */
  private long touchDownTime;
  private int touchDownRawX;
  private int touchDownRawY;
  private int startX;
  private int startY;
  private boolean enabled = false;
  private boolean animating;
  private Service service;

  /**
   * Allowed range for the button window's x and y, recomputed by computeBounds from the screen
   * size and insets and enforced by clampPosition.
   */
  private int minX;
  private int maxX;
  private int minY;
  private int maxY;
  /**
   * 0 when docked left, 1 when docked right. It is also passed to the menu window as its expand
   * direction.
   */
  private int dockSide;
  /**
   * Heights of the status and navigation bars, set to zero while those bars are hidden.
   */
  private int topOffset;
  private int bottomOffset;

  /**
   * Static, so every constructor overwrites these values from dimension resources.
   */
  private static int fabSize = 0;
  private static int leftBound = 0;
  private static int fabOffset = 0;
  ServiceController controller;

  public FabController(Service service, ServiceController controller) {
    this.service = service;
    this.controller = controller;
    windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);
    fabSize = service.getResources().getDimensionPixelSize(R.dimen.btg_fab_action_size);
    fabOffset = service.getResources().getDimensionPixelOffset(R.dimen.btg_fab_action_offset);
    // A negative minimum x lets the button sit partly past the left edge, by the same fabOffset
    // that maxX allows past the right edge.
    leftBound = -fabOffset;
  }

  /**
   * Inflates the background overlay when forced or when none exists. It starts GONE and covers the
   * screen, and tapping closeTrigger collapses and resets through the controller. On KitKat and
   * later it also recomputes insets whenever system UI visibility changes.
   */
  private void showBackgroundView(boolean hide) {
    if (hide || backgroundView == null) {
      backgroundView =
          ((LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
              R.layout.btg_view_fab_bg, null);
      backgroundView.setTag("X-COM-BUGTAGS-FAB-VIEW-TAG");
      backgroundView.findViewById(R.id.closeTrigger).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          controller.collapseAndReset();
        }
      });

      int type = getOverlayType();
      final WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT, type, 0x00040208,
              PixelFormat.TRANSLUCENT);

      backgroundView.setVisibility(View.GONE);
      runSafely(new Runnable() {

        @Override public void run() {
          windowManager.addView(backgroundView, params);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            backgroundView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
              @Override public void onSystemUiVisibilityChange(int i) {
                Logger.error("from changed");
                handleSystemUiVisibility(i);
              }
            });
          }
        }
      });
    }
  }

  /**
   * Builds the button window at its saved position, clamped to the current bounds. With nothing
   * saved, the button starts at maxX and the top (y 0). The bounds must already be computed, as
   * attach ensures.
   */
  private void showActionView(boolean hide) {
    if (hide || actionView == null) {
      actionView = (RelativeLayout) ((LayoutInflater) service.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.btg_view_fab_action, null);
      actionView.setTag("X-COM-BUGTAGS-FAB-VIEW-TAG");
      fabImage = (ImageView) actionView.findViewById(R.id.fabButton);
      progressBar = (ProgressBar) actionView.findViewById(R.id.progressBar);

      int type = getOverlayType();
      final WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT, type, 0x00040208,
              PixelFormat.TRANSLUCENT);
      actionView.setContentDescription("bugtags_fab_des_normal");
      actionView.setVisibility(View.GONE);
      actionView.setOnTouchListener(createTouchListener());

      Point savedPos =
          clampPosition(
              PreferencesHelper.getPrefs(service).getInt("x-io.bugtags.library-button_pos_x", maxX),
              PreferencesHelper.getPrefs(service).getInt("x-io.bugtags.library-button_pos_y", 0));
      int x = savedPos.x;
      int y = savedPos.y;
      params.gravity = Gravity.LEFT | Gravity.TOP;
      params.x = x;
      params.y = y;
      // Example: with a width of 1080 and a saved x of 900, 900 > 540, so the button docks right
      // (1).
      dockSide = x > windowSize.x / 2 ? 1 : 0;
      runSafely(new Runnable() {
        @Override public void run() {
          windowManager.addView(actionView, params);
          // updateInsets reads actionView's layout params, so it must run after addView has
          // attached them.
          updateInsets();
        }
      });
    }
  }

  /**
   * The menu window is not focusable and not touch-modal, so touches outside it reach the app
   * below. Its position is set later by updateFabWindow.
   */
  private void showFabWindow(boolean hide) {
    if (hide || fabWindowView == null) {
      int type = getOverlayType();
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
        fabWindowView = new LegacyFabView(service);
      } else {
        fabWindowView = new FabView(service);
      }

      final WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT, type,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                  | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
      params.gravity = Gravity.LEFT | Gravity.TOP;
      fabWindowView.setTag("X-COM-BUGTAGS-FAB-VIEW-TAG");
      fabWindowView.setVisibility(View.GONE);
      runSafely(new Runnable() {
        @Override public void run() {
          windowManager.addView(fabWindowView, params);
        }
      });
      controller.showReportMenu();
    }
  }

  private int getOverlayType() {
    return WindowManager.LayoutParams.TYPE_PHONE;
  }

  /**
   * Runs a WindowManager call and logs any exception instead of throwing it. If the app declares
   * the overlay permission but, on Android M and later, drawing over apps is not allowed, it opens
   * the system overlay-permission screen for this package.
   */
  private void runSafely(Runnable runnable) {
    try {
      runnable.run();
    } catch (Exception e) {
      Logger.error("ex:", e);
      if (PermissionUtil.hasPermission(service, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(service)) {
          Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
              Uri.parse("package:" + service.getPackageName()));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          service.startActivity(intent);
          enabled = true;
        }
      }
    }
  }

  /**
   * Order matters here. Bounds must exist before the action view clamps its saved position, and
   * updateFabWindow needs both windows' layout params.
   */
  public void attach() {
    updateWindowSize();
    showBackgroundView(false);
    showFabWindow(false);
    showActionView(false);
    updateFabWindow();
    enabled = true;
  }

  /**
   * The references are nulled so the next attach inflates fresh views instead of reusing removed
   * ones.
   */
  public void detach() {
    enabled = false;
    removeOverlay(backgroundView);
    backgroundView = null;
    removeOverlay(fabWindowView);
    fabWindowView = null;
    removeOverlay(actionView);
    actionView = null;
  }

  /**
   * Removal failures are only logged, so detach always clears all three references.
   */
  private void removeOverlay(View view) {
    if (view == null) return;
    try {
      windowManager.removeView(view);
    } catch (Exception e) {
      Logger.error("ex:", e);
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Re-applies the layout after a screen change. It recomputes insets and size, re-clamps the
   * current position, then springs to the side in dockSide. attach must have run first.
   */
  public void refreshLayout() {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) actionView.getLayoutParams();
    int x = params.x;
    int y = params.y;
    updateInsets();
    updateWindowSize();
    moveTo(x, y, params);
    // snap to edge
    if (dockSide == 0) {
      animateToLeft(actionView.getLeft());
    } else {
      animateToRight(actionView.getRight());
    }
  }

  public FabView getFabWindow() {
    return fabWindowView;
  }

  public ImageView getFabImage() {
    return fabImage;
  }

  public RelativeLayout getActionView() {
    return actionView;
  }

  public View getBackgroundView() {
    return backgroundView;
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  public int getDockSide() {
    return dockSide;
  }

  // region update layout
  private void updateWindowSize() {
    // computeBounds uses whatever offsets the last inset update left.
    windowSize.set(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
    Logger.debug("size: w:" + windowSize.x + " h:" + windowSize.y);
    computeBounds();
  }

  private void updateInsets() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      handleSystemUiVisibility(actionView.getSystemUiVisibility());
    } else {
      updateInsetsLegacy();
    }
  }

  /**
   * Example: with the fullscreen flag set and navigation shown, topOffset becomes 0 and
   * bottomOffset the navigation bar height. In landscape, bottomOffset is always 0.
   */
  private void handleSystemUiVisibility(int visibility) {
    Logger.debug("visibility:", visibility);
    topOffset = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN
        ? 0 : ScreenUtil.getStatusBarHeight();
    bottomOffset = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        ? 0 : ScreenUtil.getNavigationBarHeight();
    if (ScreenUtil.isLandscape()) bottomOffset = 0;
    refreshOffsets();
  }

  private void updateInsetsLegacy() {
    topOffset = ScreenUtil.getStatusBarHeight();
    bottomOffset = ScreenUtil.getNavigationBarHeight();
    if (ScreenUtil.isLandscape()) bottomOffset = 0;
    refreshOffsets();
  }

  /**
   * Re-clamps the current position after the offsets change. Because this goes through moveTo, the
   * menu window is realigned too.
   */
  private void refreshOffsets() {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) actionView.getLayoutParams();
    int x = params.x;
    int y = params.y;
    computeBounds();
    moveTo(x, y, params);
  }

  /**
   * Worked example, portrait with the navigation bar at the bottom: width 1080, height 1920,
   * fabSize 150, fabOffset 20, top 60, bottom 120. That gives minX -20, maxX 950 and maxY
   * 1920-150-120-60 = 1590. When the bar is not at the bottom, its height narrows the x range
   * instead.
   */
  private void computeBounds() {
    if (ScreenUtil.isLandscape()) {
      minX = leftBound;
      maxX = windowSize.x - fabSize + fabOffset;
      minY = 0;
      maxY = windowSize.y - fabSize - bottomOffset - topOffset;
    } else {
      minX = leftBound;
      minY = 0;
      if (ScreenUtil.isNavigationBarAtBottom()) {
        maxX = windowSize.x - fabSize + fabOffset;
        maxY = windowSize.y - fabSize - bottomOffset - topOffset;
      } else {
        maxX = windowSize.x - fabSize + fabOffset - bottomOffset;
        maxY = windowSize.y - fabSize - topOffset;
      }
    }
    Logger.debug("FAB_SIZE:", fabSize, "windowSize.y:", windowSize.y, " bottomMostOffset:",
        bottomOffset, " topMostOffset:", topOffset);
    Logger.debug("xLeft:", minX, " xRight:", maxX, " yTop:", minY, " yBottom:", maxY);
  }

  /**
   * Stores the position under the same keys showActionView reads. It runs after each snap
   * animation finishes.
   */
  private void savePosition() {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) actionView.getLayoutParams();
    int x = params.x;
    int y = params.y;
    PreferencesHelper.getEditor(service).putInt("x-io.bugtags.library-button_pos_x", x).commit();
    PreferencesHelper.getEditor(service).putInt("x-io.bugtags.library-button_pos_y", y).commit();
    Logger.debug("update cache pos" + x + ":" + y);
  }

  // endregion

  private void updateFabWindow() {
    // Places the menu window at the docked edge, centred vertically on the button. It uses the
    // measured size, or the expected size before the first measure. Example: button y 400, fabSize
    // 150, menu height 600 gives y = 75 + 400 - 300 = 175.
    WindowManager.LayoutParams actionParams =
        (WindowManager.LayoutParams) actionView.getLayoutParams();
    final WindowManager.LayoutParams params =
        (WindowManager.LayoutParams) fabWindowView.getLayoutParams();

    int ix = actionParams.x;
    int iy = actionParams.y;
    int iwidth = fabSize;

    int fw = fabWindowView.getMeasuredWidth() != 0 ? fabWindowView.getMeasuredWidth()
        : fabWindowView.getExpectedWidth();
    int fh = fabWindowView.getMeasuredHeight() != 0 ? fabWindowView.getMeasuredHeight()
        : fabWindowView.getExpectedHeight();
    // When docked right, the menu's right edge overhangs the screen by fabOffset, like the
    // button's.
    int x = dockSide == 0 ? leftBound : (windowSize.x - fw + fabOffset);
    int y = ((iwidth / 2) + iy) - (fh / 2);

    Logger.debug("ix : ", ix, " iy:", iy);
    Logger.debug("x : ", x, " y:", y);
    Logger.debug("fw : ", fw, " fh:", fh);

    params.x = x;
    params.y = y;

    fabWindowView.setExpandDir(dockSide);
    runSafely(new Runnable() {
      @Override public void run() {
        windowManager.updateViewLayout(fabWindowView, params);
      }
    });
  }

  private View.OnTouchListener createTouchListener() {
    final View.OnTouchListener listener = new View.OnTouchListener() {

      @Override public boolean onTouch(View arg0, MotionEvent motionEvent) {
        WindowManager.LayoutParams params =
            (WindowManager.LayoutParams) actionView.getLayoutParams();
        int tx = (int) motionEvent.getRawX();
        int ty = (int) motionEvent.getRawY();

        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            touchDownTime = System.currentTimeMillis();
            touchDownRawX = tx;
            touchDownRawY = ty;
            startX = params.x;
            startY = params.y;
            break;
          case MotionEvent.ACTION_UP:
            int xDiff = tx - touchDownRawX;
            int yDiff = ty - touchDownRawY;
            // A touch counts as a tap when it moves under 5px on both axes and lifts within 300ms.
            // Example: a 3px move lifted after 120ms is a click. A tap still snaps below when the
            // button is not locked.
            if (Math.abs(xDiff) < 5 && Math.abs(yDiff) < 5) {
              if (System.currentTimeMillis() - touchDownTime < 300) {
                onFabClick();
              }
            }

            if (!controller.isFabLocked()) {
              int dx = xDiff + startX;
              int dy = yDiff + startY;
              snapToEdge(dx, dy, params);
            }

            break;
          case MotionEvent.ACTION_MOVE:
            int dxDiff = tx - touchDownRawX;
            int dyDiff = ty - touchDownRawY;
            int dx = dxDiff + startX;
            int dy = dyDiff + startY;
            if (!controller.isFabLocked()) {
              moveTo(dx, dy, params);
            }
            break;
        }
        // Consumes every event, so nothing under the button sees the touch.
        return true;
      }
    };

    return listener;
  }

  /**
   * Clamps, applies, then calls updateFabWindow so the menu follows every step of a drag.
   */
  private void moveTo(int x, int y, final WindowManager.LayoutParams params) {
    Point p = clampPosition(x, y);
    params.x = p.x;
    params.y = p.y;
    runSafely(new Runnable() {
      @Override public void run() {
        windowManager.updateViewLayout(actionView, params);
      }
    });
    updateFabWindow();
  }

  /**
   * Each axis is clamped on its own, and the result comes back as a new Point.
   */
  private Point clampPosition(int x, int y) {
    Logger.debug("prev: x:", x, " y:", y);
    if (x < minX) {
      x = minX;
    } else if (x > maxX) {
      x = maxX;
    }

    if (y < minY) {
      y = minY;
    } else if (y > maxY) {
      y = maxY;
    }
    Logger.debug("after: x:", x, " y:", y);
    return new Point(x, y);
  }

  /**
   * Example: with a width of 1080, a release at x 600 is at least 540, so the button springs
   * right.
   */
  private void snapToEdge(int x, int y, WindowManager.LayoutParams params) {
    if (x < (windowSize.x / 2)) {
      animateToLeft(x);
    } else {
      animateToRight(x);
    }
  }

  // region springback animation
  private void animateToLeft(int x) {
    // Every 5ms for 500ms, x is set to minX plus the damped offset. These values are not clamped,
    // so the button briefly passes the edge. onFinish lands exactly on minX, sets dockSide 0,
    // realigns the menu and saves the position.
    animating = true;
    final int startX = x;
    final int offset = startX - minX;

    new CountDownTimer(500, 5) {
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) actionView.getLayoutParams();

      @Override public void onTick(long millisUntilFinished) {
        // lapsed runs from 0 to 100; 250ms remaining gives (500-250)/5 = 50.
        long lapsed = (500 - millisUntilFinished) / 5;
        params.x = (int) dampedOffset(lapsed, offset) + minX;
        updateLayout(params);
      }

      @Override public void onFinish() {
        params.x = minX;
        updateLayout(params);
        dockSide = 0;
        animating = false;
        updateFabWindow();
        savePosition();
      }
    }.start();
  }

  /**
   * Mirrors animateToLeft but measures from maxX, and ends with dockSide 1.
   */
  private void animateToRight(int x) {
    animating = true;
    final int startX = x;
    final int offset = maxX - startX;

    new CountDownTimer(500, 5) {
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) actionView.getLayoutParams();

      @Override public void onTick(long millisUntilFinished) {
        long lapsed = (500 - millisUntilFinished) / 5;
        params.x = maxX - (int) dampedOffset(lapsed, offset);
        updateLayout(params);
      }

      @Override public void onFinish() {
        params.x = maxX;
        updateLayout(params);
        dockSide = 1;
        animating = false;
        updateFabWindow();
        savePosition();
      }
    }.start();
  }

  private void updateLayout(final WindowManager.LayoutParams params) {
    runSafely(new Runnable() {
      @Override public void run() {
        windowManager.updateViewLayout(actionView, params);
      }
    });
  }

  // damped oscillation of the given distance over the elapsed ticks
  private double dampedOffset(long x, long end) {
    // Worked example: offset 300 at lapsed 40 gives 300 × e^-2.2 × cos 3.2 ≈ -33, so the button is
    // 33px past the edge. At lapsed 100, e^-5.5 ≈ 0.004 leaves about 1px.
    return end * Math.exp(-0.055 * x) * Math.cos(0.08 * x);
  }
  // endregion

  private void onFabClick() {
    // Taps during a spring animation are ignored. Otherwise the menu toggles and the tap is
    // recorded on the button view.
    if (!animating) {
      controller.toggleMenu();
      AgentRegistry.getAgent().recordTap(actionView);
    }
  }
}
