/*
 * Exercises the video trimmer screen under Robolectric with a 30-second clip. It drags the left
 * handle of the thumbnail bar using touch events dispatched to the window's decor view, then
 * checks that Done returns RESULT_OK with the range the bar shows. It also checks that the quit
 * button returns RESULT_CANCELED. The main looper is idled after setup and after each move, so
 * that layout and posted work have run before positions or results are read.
 */
package com.dallatix.friday.module.post.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.module.post.media.TimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs posted work, so the bar is laid out before a test measures the handle.
     */
    private VideoTrimmerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class)
                .putExtra("VIDEO_PATH", "/sdcard/clip.mp4").putExtra("DURATION", 30F);
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Dispatching to the root sends the event through the normal hit testing of the view tree.
     * Down time and event time are both the current uptime, and meta state is 0. Dispatch is
     * synchronous, so the event can be recycled straight after.
     */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void doneReturnsTheRangeChosenWithTheLeftHandle() {
        VideoTrimmerActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // The left handle is the third view of the bar's strip (dim, pad, handle).
        View handle = ((ViewGroup) activity.thumbnailBar.getChildAt(1)).getChildAt(2);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        // The touch point is the centre of the handle on screen.
        float x = at[0] + handle.getWidth() / 2F;
        float y = at[1] + handle.getHeight() / 2F;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 10 px each end 50 px to the right of the start, where the UP is sent.
        // Idling after each move lets the bar handle each step before the next one.
        for (int i = 1; i <= 5; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x + 10 * i, y);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(root, MotionEvent.ACTION_UP, x + 50, y);
        shadowOf(Looper.getMainLooper()).idle();

        // The bar's range is read before Done, so the result can be compared with what the bar
        // showed.
        ThumbnailBar.ThumbnailRange shown = activity.thumbnailBar.getRange();
        activity.findViewById(R.id.button_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TimeRange range = (TimeRange) shadowOf(activity).getResultIntent().getSerializableExtra("RANGE");
        // The window of 15 s was narrowed from the left: it starts later and is shorter.
        assertTrue(range.getStart() > 0F);
        assertTrue(range.getEnd() < 15F);
        // Start and end must match the bar to within 0.001 s.
        assertEquals(shown.startTime, range.getStart(), 0.001F);
        assertEquals(shown.endTime, range.getEnd(), 0.001F);
        // Done must also finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitReturnsCanceled() {
        VideoTrimmerActivity activity = open();
        activity.findViewById(R.id.imageView_quit_trim).performClick();
        // Quit finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
