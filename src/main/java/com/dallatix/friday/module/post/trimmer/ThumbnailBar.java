/*
 * Shows a horizontally scrolling strip of video thumbnails under two draggable handles, and turns
 * the scroll position and handle positions into a selected time range of at most 15 seconds.
 * setDuration must run after the view has a size: it works out the thumbnail count and the time
 * per thumbnail from width, height and duration, centres the selectable window with padding views
 * and installs a fresh adapter. Scrolling the list and dragging a handle both feed getRange;
 * dragging a handle widens a dim view and so narrows the weighted middle window. Listeners receive
 * the range through onRangeChanged, and start or stop of scrolling and dragging through
 * onStateChanged as 1 or 0. Thumbnail files arrive later by index and fill null placeholders in
 * the adapter.
 */
package com.dallatix.friday.module.post.trimmer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallatix.friday.R;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.view.RatioFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * A media bar display thumbnails and help user to trim into part of a video
 */

public class ThumbnailBar extends FrameLayout {
    /**
     * Fixed-width views between the dims and the handles; refreshThumbnails sizes them so the
     * selectable window is centred.
     */
    private View leftPad;
    private View rightPad;
    private RecyclerView thumbnailList;
    private LinearLayout trimStrip;
    private ImageView leftHandle;
    private ImageView rightHandle;
    /**
     * Middle view with layout weight 1, so its width is whatever the strip has left after the
     * dims, pads and handles; that width in pixels is the selected span.
     */
    private View rangeWindow;
    private View cursor;
    /**
     * Dim views at the two ends of the strip; their widths grow as the handles are dragged inward,
     * which is how the handle positions are stored.
     */
    private View leftDim;
    private View rightDim;

    // Trimmer state
    private int touchMode = 0; // 0-false, 1-true
    /**
     * Which handle a drag moves: 0 for the left, 2 for the right, -1 when no drag is active; set
     * on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private int dragHandle = -1; // 0-Left, 2-Right
    /**
     * Last pointer position; each ACTION_MOVE computes its delta from here and then overwrites it,
     * so deltas are per event, not from the start of the drag.
     */
    private float touchX = 0;
    private float touchY = 0;

    // RecyclerView's scroll position
    private int scrollOffset = 0;

    // The media's duration
    private float duration = -1;
    /**
     * Seconds covered by one thumbnail, and the number of thumbnails; -1 marks them as not yet
     * computed, so the getters compute and cache them on first use, and setDuration resets both to
     * -1.
     */
    private float timePerThumbnail = -1;
    private int thumbnailCount = -1;

    /**
     * Width in pixels of each handle, fixed when the class loads; the layout math subtracts two of
     * these from the bar width.
     */
    private static final int handleWidth = DensityUtils.dpToPx(25);
    private static final int cursorWidth = DensityUtils.dpToPx(0.5F);

    /**
     * Receives range and state updates; while it is null, notifications are skipped.
     */
    private OnStateChangedListener stateListener;


    /**
     * Interface definition for a callback to be invoked callbacks with
     * time range of the start point and duration
     */
    interface OnStateChangedListener {
        /**
         * Range changed
         *
         * @param range the time range
         */
        void onRangeChanged(ThumbnailRange range);

        /**
         * Scrolling or dragging
         *
         * @param state 0-false, 1-true
         */
        void onStateChanged(int state);
    }

    /**
     * Every constructor ends in initialize, so the child views exist whether the bar is built in
     * code or inflated from XML.
     */
    public ThumbnailBar(Context context) {
        super(context);
        initialize(context);
    }

    public ThumbnailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ThumbnailBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThumbnailBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }



    /**
     * Initialize with context
     * @param context context
     */

    private void initialize(Context context) {
        buildViews(context);
    }



    /**
     * Build views
     *
     * init current view with RecyclerView, LinearLayout, and other relevant views, add to current view
     * @param context context
     */
    private void buildViews(Context context) {
        // Bottom layer: the scrolling thumbnail list fills the whole bar, and the trim strip and
        // cursor are stacked over it.
        thumbnailList = new RecyclerView(context);
        FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        thumbnailList.setLayoutParams(recyclerViewParams);
        thumbnailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE; any other state (dragging or
                // settling) is reported as 1, so listeners see 1 while the list moves and 0 when
                // it stops.
                if(newState == 0) {
                    notifyStateChanged(0);
                } else {
                    notifyStateChanged(1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset is a running sum of horizontal scroll deltas since the last adapter
                // reset, and getRangeStartTime turns it into seconds; a callback with dx 0 sends
                // no range notification.
                scrollOffset += dx;
                Timber.d("scrollPos: " + scrollOffset + ", dx: " + dx);
                if(dx != 0) {
                    notifyRangeChanged();
                }
            }
        });


        // Overlay row holding, from left to right, dim, pad, handle, window, handle, pad and dim,
        // at the bar's full size.
        trimStrip = new LinearLayout(context);
        FrameLayout.LayoutParams trimStripParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        trimStrip.setLayoutParams(trimStripParams);

        // Left & right dim
        leftDim = new View(context);
        LinearLayout.LayoutParams leftDimParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
        );
        leftDim.setLayoutParams(leftDimParams);
        // Alpha 102 of 255 gives a translucent black shade; the same colour is used for the dims,
        // pads, handle backgrounds and the bar itself.
        leftDim.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));
        rightDim = new View(context);
        LinearLayout.LayoutParams rightDimParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
        );
        rightDim.setLayoutParams(rightDimParams);
        rightDim.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));

        // Left & right handle
        leftHandle = new ImageView(context);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                handleWidth, LinearLayout.LayoutParams.MATCH_PARENT
        );
        leftHandle.setLayoutParams(leftParams);
        leftHandle.setImageResource(R.drawable.trimmer_handle_left);
        leftHandle.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));
        rightHandle = new ImageView(context);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                handleWidth, LinearLayout.LayoutParams.MATCH_PARENT
        );
        rightHandle.setLayoutParams(rightParams);
        rightHandle.setImageResource(R.drawable.trimmer_handle_right);
        rightHandle.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));

        // Left & right padding
        leftPad = new View(context);
        LinearLayout.LayoutParams leftPadParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        leftPad.setLayoutParams(leftPadParams);
        leftPad.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));
        rightPad = new View(context);
        LinearLayout.LayoutParams rightPadParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        rightPad.setLayoutParams(rightPadParams);
        rightPad.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));

        // Middle range
        rangeWindow = new View(context);
        // Zero width with weight 1 makes the window take all leftover width, so widening a dim
        // shrinks the window by the same number of pixels.
        LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1
        );
        rangeWindow.setLayoutParams(windowParams);
        rangeWindow.setBackgroundResource(R.drawable.trimmer_center_mask_bg);
        // Thin playback cursor placed by its left margin in setCursorPosition; it stays hidden
        // until a time inside the range is set.
        cursor = new View(context);
        FrameLayout.LayoutParams cursorParams = new FrameLayout.LayoutParams(
                cursorWidth, FrameLayout.LayoutParams.MATCH_PARENT
        );
        cursor.setLayoutParams(cursorParams);
        cursor.setBackground(new ColorDrawable(Color.WHITE));
        cursor.setVisibility(INVISIBLE);

        // Add views to LinearLayout
        trimStrip.addView(leftDim);
        // The order matters: setCursorPosition adds the widths of leftDim, leftPad and one handle
        // to find the window's left edge.
        trimStrip.addView(leftPad);
        trimStrip.addView(leftHandle);
        trimStrip.addView(rangeWindow);
        trimStrip.addView(rightHandle);
        trimStrip.addView(rightPad);
        trimStrip.addView(rightDim);

        // Add views to this layout
        this.addView(thumbnailList);
        this.addView(trimStrip);
        this.addView(cursor);
        this.setBackground(new ColorDrawable(Color.argb(102, 0, 0, 0)));
    }

    /**
     * Refresh thumbnails
     *
     * called when the duration changed, calculate the thumbnail count needed and the start and end widths
     * of view's layout
     */
    private void refreshThumbnails() {
        // Adding zero keeps leftDim's current width but reapplies its params and requests a
        // layout.
        resizeView(leftDim, 0);
        // Needs a laid-out view: getHeight() * 0.5625, truncated, is the thumbnail width in
        // pixels, so this gives seconds per pixel of the list. Example: height 160 gives 90 px; 30
        // s over 20 thumbnails is 1.5 s each, so 1.5 / 90 ≈ 0.0167 s/px.
        float secondPerPx = getTimePerThumbnail() / (int) (getHeight() * 0.5625F);
        // Pixel width that holds the selectable span, capped at 15 s; in the same example, 15 /
        // 0.0167 ≈ 900 px.
        int validCount = Math.round(Math.min(duration, 15) / secondPerPx);
        int totalWidth = getWidth() - handleWidth * 2;
        // The space left over is split between the two pads, with any odd pixel going right.
        // Example: width 1080 and 75 px handles give 930; 930 - 900 = 30, so 15 px on each side.
        int paddingTotal = totalWidth - validCount;
        int startWidth = paddingTotal / 2;
        int endWidth = paddingTotal - startWidth;
        resizeView(leftPad, startWidth);
        resizeView(rightPad, endWidth);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(manager);
        // The adapter's edge spacers equal pad plus handle, so at scroll 0 the first thumbnail
        // lines up with the window's left edge and the start time is 0.
        thumbnailList.setAdapter(new ThumbnailAdapter(getThumbnailCount(),
                        startWidth + handleWidth, endWidth + handleWidth));
        // A new adapter starts unscrolled, so the accumulated offset is reset to match before the
        // range is reported.
        scrollOffset = 0;
        notifyRangeChanged();
    }

    /**
     * The cast needs the adapter installed by refreshThumbnails, so setDuration must have run
     * first; the adapter ignores indexes at or past the thumbnail count.
     */
    void setThumbnailAt(int index, File file) {
        ((ThumbnailAdapter) thumbnailList.getAdapter()).setFileAt(index, file);
    }

    void setThumbnailFiles(List<File> files) {
        ((ThumbnailAdapter) thumbnailList.getAdapter()).setFiles(files);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Taking the gesture on a handle stops the RecyclerView from scrolling; the
                // intercepted ACTION_DOWN then goes to onTouchEvent, which starts the drag.
                // Touches elsewhere pass through to the list.
                if(isTouchInside(event, leftHandle) || isTouchInside(event, rightHandle)) {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has started, later moves are kept from the list as well.
                handled = touchMode != 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch(MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The left handle is checked first, so if the two handles overlap the left one
                // wins.
                if(isTouchInside(event, leftHandle)) {
                    touchMode = 1;
                    dragHandle = 0;
                } else if(isTouchInside(event, rightHandle)) {
                    touchMode = 1;
                    dragHandle = 2;
                } else {
                    touchMode = 0;
                }
                // Only a press on a handle claims the gesture and reports state 1; otherwise
                // returning false lets the event go elsewhere.
                if(touchMode != 0) {
                    notifyStateChanged(1);
                    touchX = event.getX();
                    touchY = event.getY();
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchMode == 1) {
                    // Delta since the previous event; dy is computed, but the drag uses only the
                    // horizontal part.
                    float dx = event.getX() - touchX;
                    float dy = event.getY() - touchY;
                    touchX = event.getX();
                    touchY = event.getY();

                    if(dragHandle == 0) {
                        // Moving the left handle right (dx > 0) widens leftDim and narrows the
                        // window by dx, so the test checks the window at width - dx. Example at
                        // 0.0167 s/px: a 900 px window with dx = 60 would become 840 px = 14 s,
                        // which is allowed; with dx = -10 it would be 910 px ≈ 15.2 s, which is
                        // refused.
                        if(canResize(-dx)) {
                            resizeView(leftDim, dx);
                            notifyRangeChanged();
                        }
                    } else if(dragHandle == 2) {
                        // Mirror case: moving the right handle left (dx < 0) widens rightDim by
                        // -dx and narrows the window, so the window is tested at width + dx.
                        if(canResize(dx)) {
                            resizeView(rightDim, -dx);
                            notifyRangeChanged();
                        }
                    }
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Every release or cancel reports state 0, even when no drag was in progress.
                touchMode = 0;
                dragHandle = -1;
                notifyStateChanged(0);
                handled = true;
                break;
        }
        return handled;
    }


    /**
     * Accepts a window change only if the resulting span stays between 2 and 15 seconds inclusive;
     * a refused move is dropped, not clamped.
     */
    private boolean canResize(float delta) {
        float range = timeForWidth(delta);
        return range >= 2 && range <= 15;
    }

    private float timeForWidth(float delta) {
        // Seconds per pixel times the window width after the change, with the width floored at
        // zero so a large shrink gives 0 s.
        return (float) ((double) (getTimePerThumbnail() / (int) (getHeight() * 0.5625F))
                * Math.max(0, rangeWindow.getWidth() + delta));
    }


    private float getRangeStartTime() {
        float timePerThumbnail = getTimePerThumbnail();
        int scale = (int) (getHeight() * 0.5625F);
        double timePerPx = timePerThumbnail / scale;
        // Scrolled pixels plus leftDim's width, times seconds per pixel. Example at 0.0167 s/px:
        // an offset of 300 px and a 60 px dim give 5 s + 1 s = 6 s.
        return (float) (scrollOffset * timePerPx + timePerPx * leftDim.getWidth());
    }

    /**
     * Get the current time range
     * @return time range, from the selected start with duration 15s(or less)
     */
    public ThumbnailRange getRange() {
        float startTime = getRangeStartTime();
        // The span is the window's seconds capped at 15 s and at the duration, then cut back so it
        // does not run past the end. Example: duration 30, start 20 and a 15 s window give 35 >
        // 30, so the span becomes 10.
        float timeInterval = Math.min(timeForWidth(0),
                Math.min(15, duration));
        if(startTime + timeInterval > duration) {
            timeInterval = duration - startTime;
        }
        // The second field receives this span length, not an end time; callers add it to startTime
        // to get the end.
        return new ThumbnailRange(startTime, timeInterval);
    }

    /**
     * get the duration of video
     * @return duration
     */
    public float getDuration() {
        return duration;
    }

    /**
     * Set the duration of video
     * @param duration duration
     */
    public void setDuration(float duration) {
        // Only a changed duration triggers work; the cached per-thumbnail values are cleared so
        // refreshThumbnails recomputes them from the new duration and the current size.
        if (duration != this.duration) {
            Timber.i("New duration: " + duration);
            this.duration = duration;
            this.timePerThumbnail = -1;
            this.thumbnailCount = -1;
            refreshThumbnails();
        }
    }

    /**
     * get duration per thumbnail
     */
    public float getTimePerThumbnail() {
        if (timePerThumbnail < 0) {
            // The duration split evenly across the thumbnail count, e.g. 30 s / 20 = 1.5 s.
            timePerThumbnail = (float) duration / getThumbnailCount();
            Timber.i("Calculated timerPerThumbnail: " + timePerThumbnail);
        }
        return timePerThumbnail;
    }

    /**
     * Get the thumbnail count in the view
     * @return thumbnail count
     */
    public int getThumbnailCount() {
        if (thumbnailCount < 0) {
            // Target: the selectable width should cover at most 15 s, or the whole duration if
            // that is shorter, which gives a wanted number of seconds per pixel.
            int totalWidth = getWidth() - handleWidth * 2;
            double expectTimePerPixel = Math.min(duration, 15) / totalWidth;
            Timber.d("Expected time per px: " + expectTimePerPixel);
            int scale = (int) (getHeight() * 0.5625F);
            // Raises the count from 3 until one thumbnail's seconds per pixel is at or below the
            // target, then keeps one fewer, the last count still above it. Example: duration 30,
            // 930 px and 90 px thumbnails give a target of 15 / 930 ≈ 0.01613; i = 20 gives
            // 0.01667 and i = 21 gives 0.01587 and stops, so the count is 20. The body runs at
            // least once, so the smallest result is 2, which is also what a zero duration gives.
            int i = 2;
            double currentTimePerPx;
            do {
                double x = 1.0 * duration;
                i++;
                currentTimePerPx = x / i / scale;
                Timber.d("Current time per px: " + currentTimePerPx);
            } while (currentTimePerPx > expectTimePerPixel);
            thumbnailCount = i - 1;
            Timber.i("Calculated thumbnailCount: " + thumbnailCount);
        }
        return thumbnailCount;
    }

    // notify the range changes
    private void notifyRangeChanged() {
        // The listener gets a fresh ThumbnailRange computed at call time.
        if(stateListener != null) {
            stateListener.onRangeChanged(getRange());
        }
    }

    // notify the state changes
    private void notifyStateChanged(int state) {
        if(stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * set the cursor position with the time being given
     * @param time time in seconds
     */
    public void setCursorPosition(float time) {
        // A time outside the current window hides the cursor and returns early, so passing -1
        // hides it.
        float startTime = getRangeStartTime();
        float range = timeForWidth(0);
        if(time < startTime || time > (startTime + range)) {
            cursor.setVisibility(INVISIBLE);
            return;
        }
        FrameLayout.LayoutParams params = (LayoutParams) cursor.getLayoutParams();
        // Window pixels per second of window span, e.g. 900 px / 15 s = 60.
        float pixPerMs = rangeWindow.getWidth() / range;

        // The window's left edge plus the time offset in pixels. Example: dim 0, pad 15, handle
        // 75, time 7 and start 5 give 15 + 75 + 2 × 60 = 210 px.
        params.leftMargin = Math.round(leftDim.getWidth() + leftPad.getWidth()
                + handleWidth + (time - startTime) * pixPerMs);
        cursor.setLayoutParams(params);
        cursor.requestLayout();
        cursor.setVisibility(VISIBLE);

    }

    public OnStateChangedListener getOnStateChangedListener() {
        return stateListener;
    }

    /**
     * Notify the state changes
     * @param onStateChangedListener callbacks for state changing
     */
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.stateListener = onStateChangedListener;
    }

    // grow or shrink the given view's width by delta, never below zero
    private static void resizeView(View view, float delta) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is stored as an int, so each call rounds, and the sub-pixel parts of
        // successive deltas are dropped rather than added up.
        params.width = Math.round(Math.max(0, params.width + delta));
        view.setLayoutParams(params);
        view.requestLayout();
    }

    /**
     * Compares raw screen coordinates with the view's on-screen position, so it works whichever
     * view received the event; the strict comparisons leave out the edges.
     */
    private static boolean isTouchInside(MotionEvent event, View view) {
        float x = event.getRawX();
        float y = event.getRawY();
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int locX = l[0];
        int locY = l[1];
        return x > locX && x < locX + view.getWidth() && y > locY && y < view.getHeight() + locY;
    }

    /**
     * The item list is one start spacer, one item per thumbnail slot and one end spacer; slot i
     * sits at adapter position i + 1.
     */
    private static class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static int VIEW_TYPE_START = 0;
        private static int VIEW_TYPE_END = 1;
        private static int VIEW_TYPE_ITEM = 2;

        List<File> files;
        private int startWidth;
        private int endWidth;

        private ThumbnailAdapter(int count, int startWidth, int endWidth) {
            // Pre-fills the slots with nulls so thumbnails can arrive in any order; the slot count
            // is fixed for the adapter's whole life.
            files = new ArrayList<>(Collections.nCopies(count, (File) null));
            this.startWidth = startWidth;
            this.endWidth = endWidth;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Spacer widths are chosen by view type, which lets the list scroll the first and last
            // thumbnails into the window.
            return viewType == VIEW_TYPE_START
                    ? SpacerViewHolder.createSpacer(parent, startWidth)
                    : viewType == VIEW_TYPE_END
                    ? SpacerViewHolder.createSpacer(parent, endWidth)
                    : ThumbnailViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Spacers have nothing to bind; thumbnail positions are shifted by one past the start
            // spacer.
            if (holder instanceof ThumbnailViewHolder) {
                ((ThumbnailViewHolder) holder).showFile(files.get(position - 1));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return VIEW_TYPE_START;
            // The last position is size + 1, matching the two extra spacer items in getItemCount.
            if (position == files.size() + 1) return VIEW_TYPE_END;
            return VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return files.size() + 2;
        }

        // Set file at a given position
        void setFileAt(int index, File file) {
            // Out-of-range indexes are ignored, and the whole list is refreshed on each set.
            if (index < files.size()) {
                files.set(index, file);
                notifyDataSetChanged();
            }
        }

        // set a whole list of files
        void setFiles(List<File> files) {
            // Keeps the slot count fixed: extra files are dropped and missing ones become null.
            // Example with 20 slots: 25 files keep the first 20, and 12 files are followed by 8
            // nulls.
            int capacity = this.files.size();
            this.files.clear();
            if (files.size() > capacity) {
                this.files.addAll(files.subList(0, capacity));
            } else {
                this.files.addAll(files);
                int diff = capacity - this.files.size();
                if (diff > 0) {
                    this.files.addAll(Collections.nCopies(diff, (File) null));
                }
            }
            notifyDataSetChanged();
        }
    }

    private static class SpacerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Blank item of the given width at full height, used for both edge spacers.
         */
        private static SpacerViewHolder createSpacer(ViewGroup parent, int width) {
            View spacer = new View(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            spacer.setLayoutParams(params);
            return new SpacerViewHolder(spacer);
        }

        SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * One options object is shared by every thumbnail holder and configured once when the
         * class loads.
         */
        private static ImageLoader.Options options = new ImageLoader.Options();

        static {
            options.setClearImage(true);
        }

        private ImageView thumbnailView;

        private static ThumbnailViewHolder create(ViewGroup parent) {
            RatioFrameLayout ratioFrameLayout = new RatioFrameLayout(parent.getContext());
            ratioFrameLayout.setFixedWidth(false);
            // Same 0.5625 ratio that the bar's seconds-per-pixel math applies to its height.
            ratioFrameLayout.setRatio(0.5625F);
            ImageView imageView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            ratioFrameLayout.addView(imageView);
            return new ThumbnailViewHolder(ratioFrameLayout);
        }

        private ThumbnailViewHolder(View itemView) {
            super(itemView);
            // Relies on create having added the ImageView as the first child.
            thumbnailView = (ImageView) ((ViewGroup) itemView).getChildAt(0);
        }

        private void showFile(File file) {
            // A null slot clears the image, so a recycled view does not keep showing an earlier
            // thumbnail.
            if (file == null) {
                thumbnailView.setImageDrawable(null);
            } else {
                ImageLoader.load(file, thumbnailView, options);
            }
        }
    }

    /**
     * class for the thumbnail's range
     */
    static class ThumbnailRange {
        /**
         * Start of the selection in seconds.
         */
        final float startTime;

        /**
         * Length of the selection in seconds, as filled in by getRange.
         */
        final float endTime;

        private ThumbnailRange(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
