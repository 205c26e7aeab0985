/*
 * Drives the floating button that a service shows, switching its window between a report menu
 * (report button and avatar) and a confirm menu (tick and cross), with state recording which one
 * is built. Taps are turned into broadcasts: report, portal, restart log, confirm and cancel.
 * Visibility depends on three flags: paused, menuOpen and actionVisible. One Handler times the
 * delayed window hide after a collapse and the delayed build of the confirm menu. The controller
 * also tracks a current BaseState that can advance along its nextState chain.
 */
package com.bugtags.library.core;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.bugtags.ui.R;
import io.bugtags.ui.view.rounded.CircleImageView;

public class ServiceController {

    /**
     * Static, so it is shared by every instance and reset by each constructor. It is used for the
     * width and height of every menu item and as the avatar load size.
     */
    private static int itemSize;

    private Handler handler;
    private boolean paused;

    private String avatarUrl;
    private Service service;
    // 0: report menu shown, 1: confirm menu shown
    private int state;

    private FabController fab;
    private boolean attached;

    private boolean showRequested;
    private boolean hideRequested;
    private boolean actionVisible;

    private final Runnable hideFabWindow = new Runnable() {
        @Override
        public void run() {
            fab.getFabWindow().setVisibility(View.GONE);
        }
    };

    private boolean menuOpen;
    // While locked, the button can be tapped but not dragged.
    private boolean fabLocked;
    private BaseState currentState;

    /**
     * new Handler() binds to the constructing thread's Looper, so that thread needs one, and all
     * delayed hides and menu builds run on it.
     */
    public ServiceController(Service service) {
        this.service = service;
        itemSize = this.service.getResources().getDimensionPixelSize(R.dimen.btg_fab_menu_item_size);
        this.handler = new Handler();
        fab = new FabController(this.service, this);
    }

    /**
     * The attached flag makes repeated calls harmless until detachIfEnabled clears it.
     */
    public void attach() {
        if (!isAttached()) {
            fab.attach();
            attached = true;
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Sets showRequested, which clearPendingState later consumes. While paused, showMenu does
     * nothing, but expandMenu still opens the menu.
     */
    public void setVisible(boolean visible) {
        this.showRequested = visible;
        showMenu();
        expandMenu();
    }

    public void setShowReport(boolean show) {
        // The value is stored in hideRequested, and a report with a live screenshot, meaning a
        // null path, is started whatever the value is.
        this.hideRequested = show;
        startReport(null);
    }

    public void openReport(String filePath) {
        startReport(filePath);
    }

    public void pause() {
        if (!paused) {
            // The menu is hidden before paused is set, because hideMenu does nothing once paused
            // is true.
            hideMenu();
            this.paused = true;
        }
    }

    public void resume() {
        if (paused) {
            // paused is cleared first so that showMenu or hideMenu are not skipped. actionVisible
            // decides which of the two runs.
            this.paused = false;
            if (actionVisible) {
                showMenu();
            } else {
                hideMenu();
            }
        }
    }

    public void showMenu() {
        if (!paused) {
            fab.getActionView().setVisibility(View.VISIBLE);
            // The background and the window are shown only when the menu was open, so a collapsed
            // menu stays collapsed.
            if (menuOpen) {
                fab.getBackgroundView().setVisibility(View.VISIBLE);
                fab.getFabWindow().setVisibility(View.VISIBLE);
            }
            this.actionVisible = true;
        }
    }

    /**
     * Hides the button for now; actionVisible keeps that it was shown, so the next resume shows it
     * again (after a pause, or after the SDK's own screen that hid it closes).
     */
    public void hideMenu() {
        if (!paused) {
            fab.getActionView().setVisibility(View.GONE);
            fab.getBackgroundView().setVisibility(View.GONE);
            fab.getFabWindow().setVisibility(View.GONE);
        }
    }

    public void refresh() {
        if (!paused) {
            // Rebuilding the report menu is what returns state to 0 after a report.
            buildReportMenu();
            collapseMenu();
            clearPendingState();
        }
    }

    public void setIndicatorVisible(boolean visible) {
        if (fab.getProgressBar() != null) {
            fab.getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void clearPendingState() {
        if (showRequested || hideRequested) {
            // INVISIBLE, unlike GONE, keeps the view's layout space. It happens only when a show
            // or report request is pending, and both flags are then cleared.
            fab.getActionView().setVisibility(View.INVISIBLE);
            showRequested = false;
            hideRequested = false;
        }
    }

    void toggleMenu() {
        if (!menuOpen) {
            expandMenu();
        } else {
            collapseMenu();
        }
    }

    boolean isMenuOpen() {
        return menuOpen;
    }

    private void expandMenu() {
        if (!menuOpen) {
            fab.getBackgroundView().setVisibility(View.VISIBLE);
            // The handler is shared. Only a pending 200 ms hide from collapseMenu is cancelled; a
            // pending 300 ms buildConfirmMenu from startReport still runs.
            handler.removeCallbacks(hideFabWindow);
            fab.getFabWindow().setVisibility(View.VISIBLE);
            fab.getFabWindow().expand();
            // Dock side 0 turns the icon to 45 degrees and any other side to -135; collapseMenu
            // turns it back to 0 over 100 ms.
            float rotation = (fab.getDockSide() == 0 ? 45 : -135);
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab.getFabImage(), "rotation", new float[]{rotation});
            animator.setDuration(300);
            animator.start();
            menuOpen = true;
        }
    }

    private void collapseMenu() {
        if (menuOpen) {
            fab.getBackgroundView().setVisibility(View.GONE);
            // Any earlier pending hide is removed first, so only one is ever queued. The
            // background disappears at once, but the window disappears 200 ms later.
            handler.removeCallbacks(hideFabWindow);
            handler.postDelayed(hideFabWindow, 200);
            fab.getFabWindow().collapse();
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab.getFabImage(), "rotation", new float[]{0});
            animator.setDuration(100);
            animator.start();
            menuOpen = false;
        }
    }

    /**
     * The order of addItem calls matters: item 0 is the report button and item 1 the avatar, and
     * setAvatarUrl finds the avatar at index 1.
     */
    private void buildReportMenu() {
        if (fab.getFabImage() != null) {
            fab.getFabImage().setImageResource(R.drawable.btg_btn_fab);
        }
        fab.getFabWindow().clear();

        ImageView report = new ImageView(service);
        report.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        report.setImageResource(R.drawable.btg_btn_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReport(null);
            }
        });
        report.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestRestartLog();
                // Returning true consumes the long press, so the click listener does not also
                // start a report.
                return true;
            }
        });
        ViewGroup.LayoutParams fabParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        fab.getFabWindow().addItem(report, fabParams);

        CircleImageView photo = new CircleImageView(service);
        photo.setBorderColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(this.avatarUrl)) {
            photo.setBorderWidth(0);
            photo.setImageResource(R.drawable.btg_btn_user);
        } else {
            // A loaded avatar gets a 10 px transparent border; the default icon gets none.
            photo.setBorderWidth(10);
            RequestManager.loadImage(photo, AvatarLoader.load(this.avatarUrl, itemSize));
        }
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPortal();
            }
        });
        // INVISIBLE rather than GONE, so the avatar keeps its slot in the row when the agent does
        // not show it.
        photo.setVisibility(AgentRegistry.getAgent().showsAvatar() ? View.VISIBLE : View.INVISIBLE);
        fabParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        fab.getFabWindow().addItem(photo, fabParams);

        state = 0;
    }

    /**
     * Item 0 becomes the tick (confirm) and item 1 the cross (cancel). While state is 1,
     * setAvatarUrl leaves item 1 alone, because it is not a CircleImageView.
     */
    private void buildConfirmMenu() {
        if (fab.getFabImage() != null) {
            fab.getFabImage().setImageResource(R.drawable.btg_btn_publish);
        }
        fab.getFabWindow().clear();

        ImageView v1 = new ImageView(service);
        v1.setImageResource(R.drawable.btg_btn_tick);

        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSend();
            }
        });
        ViewGroup.LayoutParams fabParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        fab.getFabWindow().addItem(v1, fabParams);

        ImageView v2 = new ImageView(service);
        v2.setImageResource(R.drawable.btg_btn_cross);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSend();
            }
        });
        fabParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        fab.getFabWindow().addItem(v2, fabParams);

        state = 1;
    }

    private void confirmSend() {
        // state stays 1 after confirm or cancel; only buildReportMenu, through refresh or
        // showReportMenu, sets it back to 0.
        collapseMenu();
        service.sendBroadcast(new Intent(SessionInfo.getConfirmAction()));
    }

    private void cancelSend() {
        collapseMenu();
        service.sendBroadcast(new Intent(SessionInfo.getCancelAction()));
    }

    private void requestRestartLog() {
        collapseMenu();
        service.sendBroadcast(new Intent(SessionInfo.getRestartLogAction()));
        // Pending show or report requests are cleared only while the report menu is built.
        if (state == 0) {
            clearPendingState();
        }
    }

    private void requestPortal() {
        collapseMenu();
        service.sendBroadcast(new Intent(SessionInfo.getPortalAction()));
        if (state == 0) {
            clearPendingState();
        }
    }

    private void startReport(String filePath) {
        // Confirm mode ignores further report requests. An agent that still needs a sign-in
        // (isReportable: no access token yet) gets the portal broadcast instead of a report.
        if (state != 1) {
            if(AgentRegistry.getAgent().isReportable()){
            	requestPortal();
            }
            else{
            	collapseMenu();
            	// The confirm menu is built 300 ms later, after the collapse starts.
            	handler.postDelayed(new Runnable() {
            		@Override
            		public void run() {
            			buildConfirmMenu();
            		}
            	}, 300);
            
            	// "file_path" is added only when a path is given; without it, ActivityTracker
            	// takes a live screenshot.
            	Intent intent = new Intent(SessionInfo.getReportAction());
            	if(filePath!=null){
            		intent.putExtra("file_path", filePath);
            	}
            	service.sendBroadcast(intent);
            	// state becomes 1 at once rather than when the delayed build runs, so a second
            	// request in the next 300 ms is already ignored.
            	state = 1;
            }
        }
    }

    /**
     * One of the two routes, together with refresh, that put the report menu back and return state
     * to 0.
     */
    void showReportMenu() {
        buildReportMenu();
    }

    void collapseAndReset() {
        collapseMenu();
        if (state == 0) {
            clearPendingState();
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        // The URL is stored whatever the state, so the next report menu build uses it even if the
        // confirm menu is showing now.
        this.avatarUrl = avatarUrl;
        if (!TextUtils.isEmpty(this.avatarUrl)) {
            if (state == 0 && fab.getFabWindow() != null) {
                // The cast depends on the report menu's item order, which the state == 0 check
                // guarantees.
                CircleImageView photo = (CircleImageView) fab.getFabWindow().getItem(1);
                if (photo != null) {
                    photo.setBorderWidth(10);
                    RequestManager.loadImage(photo, AvatarLoader.load(this.avatarUrl, itemSize));
                }
            }
        } else {
            if (state == 0 && fab.getFabWindow() != null) {
                CircleImageView photo = (CircleImageView) fab.getFabWindow().getItem(1);
                if (photo != null) {
                    photo.setBorderWidth(0);
                    photo.setImageResource(R.drawable.btg_btn_user);
                }

            }
        }
    }

    /**
     * The layout is rebuilt first, and a paused controller is then resumed.
     */
    public void onConfigChanged() {
        fab.refreshLayout();
        if (paused) {
            resume();
        }
    }

    public void detachIfEnabled() {
        // This checks the helper's own flag. attached is cleared, so a later attach() attaches
        // again.
        if (fab.isEnabled()) {
            fab.detach();
        }
        // attached is cleared even when the helper reports that it is not enabled.
        attached = false;
    }

    boolean isFabLocked() {
        return fabLocked;
    }

    void setFabLocked(boolean locked) {
        fabLocked = locked;
    }

    // A state becomes current through its switchTo; advancing enters its nextState.
    void onStateEntered(BaseState state) {
        currentState = state;
    }

    /**
     * False when no state has been entered or the current state is the last in its chain.
     */
    boolean hasNextState() {
        return currentState != null && currentState.nextState() != null;
    }

    /**
     * Callers must check hasNextState() first; otherwise currentState or its next state may be
     * null. The new state's onEnter runs after it becomes current.
     */
    void moveToNextState() {
        currentState = currentState.nextState();
        currentState.onEnter();
    }

    public boolean isConfirmMode() {
        // True from the moment startReport broadcasts a report until the report menu is rebuilt.
        return state == 1;
    }
}
