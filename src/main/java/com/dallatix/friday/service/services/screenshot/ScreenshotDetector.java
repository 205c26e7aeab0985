/*
 * Watches the external image store for new screenshots and reports them with whatever time flags
 * were active when each was taken. Callers open and close flags with addStartFlag and addEndFlag.
 * These keep two parallel lists in step: timestamps sorted ascending, and at the same index the
 * TimeFlag group whose data set getFlagsAt returns. onChange takes the newest image for the
 * changed URI and accepts it only when its modified time is within ten seconds of now and its path
 * holds a keyword. It then looks up the flags at that time and calls every listener once per flag.
 */
package com.dallatix.friday.service.services.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.dallatix.friday.service.timeflag.TimeFlag;
import com.dallatix.friday.service.timeflag.TimeFlagCategory;
import com.dallatix.friday.service.timeflag.TimeFlagData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ScreenshotDetector extends ContentObserver {
    public interface ScreenshotListener {
        void onScreenshot(TimeFlagCategory category, long timestamp, String tag);
    }

    private Context context;

    private static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Matched as substrings of the full, lower-cased file path, so a folder name containing one is
     * enough.
     */
    private static final String[] screenshotKeywords = new String[]{"screenshot", "screenshots", "截图", "截屏"};
    /**
     * onChange reads the DATA and DATE_MODIFIED columns from this projection.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED
    };

    private final List<ScreenshotListener> listeners = new ArrayList<>();

    /**
     * Sorted ascending and kept the same length as flagGroups; index i of one pairs with index i
     * of the other, and binarySearch relies on that order.
     */
    private List<Long> timestamps = new java.util.LinkedList<>();
    private List<TimeFlag> flagGroups = new java.util.LinkedList<>();

    public ScreenshotDetector(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    /**
     * A path is added before it is checked, so an image rejected once is never reconsidered on
     * later notifications; the set grows by one per distinct path.
     */
    private final Set<String> seenPaths = new HashSet<>();

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // ScreenshotService registers this observer for descendants, so URIs of single images
        // arrive here; other URIs go straight to the superclass.
        if (uri.toString().startsWith(externalImageUri)) {
            Cursor cursor = null;
            try {
                // Sorting by DATE_ADDED descending puts the newest row first, and only that row is
                // read.
                cursor = context.getContentResolver().query(uri, projection, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    String path =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!seenPaths.contains(path)) {
                        seenPaths.add(path);
                        long date = cursor.getLong(
                                cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                        // DATE_MODIFIED is in seconds, so the clock is divided down to seconds
                        // before comparing.
                        long currentSeconds = System.currentTimeMillis() / 1000;
                        boolean valid = isWithinTolerance(currentSeconds, date) && isScreenshotName(path);
                        Log.d("ScreenShotDetector", "path: " + path + ", dateModified: " + date + ", currentTime: " + currentSeconds + ", matched: " + valid);
                        if (valid) {
                            // Flags are looked up at the image's modified time, not at the current
                            // time.
                            Set<TimeFlagData> dataList = getFlagsAt(date);
                            Timber.v(dataList.toString());
                            for (TimeFlagData data : dataList) {
                                for (ScreenshotListener listener : listeners) {
                                    listener.onScreenshot(data.category, date, data.tag);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or reading is only logged; the cursor is still closed
                // in finally and no listener is called.
                Log.e("ScreenShotDetector", "open cursor fail");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        super.onChange(selfChange, uri);
    }

    private boolean isScreenshotName(String name) {
        name = name.toLowerCase();
        for (String filter : screenshotKeywords) {
            if (name.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWithinTolerance(long current, long time) {
        // The window is symmetric: with current 1000, times 990 through 1010 pass and 989 fails.
        return Math.abs(current - time) <= 10L;
    }

    public void addListener(ScreenshotListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per flag.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenshotListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Inserts the timestamp if it is new, then adds the flag to the group at that index and to
     * every later group. Example: timestamps [100, 200] and a start at 150 give index 1 after
     * insertion, so the flag is added to the groups at 150 and 200.
     */
    public void addStartFlag(TimeFlagCategory category, long timestamp, String tag) {
        Timber.d("startTimeFlag: %s, %s, %s", category, timestamp, tag);
        int index = Collections.binarySearch(timestamps, timestamp);
        if (index < 0) {
            index = -index - 1;
            timestamps.add(index, timestamp);
            // A newly inserted group starts empty, at the same index as its timestamp.
            flagGroups.add(index, new TimeFlag());
        }
        TimeFlagData data = new TimeFlagData(category, tag);
        while (index != flagGroups.size()) {
            flagGroups.get(index).data.add(data);
            ++index;
        }
    }

    public void addEndFlag(TimeFlagCategory category, long timestamp, String tag) {
        Timber.d("endTimeFlag: %s, %s, %s", category, timestamp, tag);
        // The end is placed 5 later on the same seconds scale, so screenshots stamped less than 5
        // after the given end still find the flag in an earlier group.
        timestamp += 5l;
        int index = Collections.binarySearch(timestamps, timestamp);
        if (index < 0) {
            index = -index - 1;
            timestamps.add(index, timestamp);
            flagGroups.add(index, new TimeFlag());
        }
        TimeFlagData data = new TimeFlagData(category, tag);
        // From the end index onward, entries equal to a fresh TimeFlagData with this category and
        // tag are removed from each group's set.
        while (index != flagGroups.size()) {
            flagGroups.get(index).data.remove(data);
            ++index;
        }
        // Pruning runs only on end flags, so entries added by start flags stay until the next end.
        removeExpired();
    }

    private Set<TimeFlagData> getFlagsAt(long timestamp) {
        // Example: timestamps [100, 110] and a lookup at 105 give binarySearch -2, so index 0 and
        // the group at 100; a lookup at 50 gives -1, so index -1 and an empty set.
        int index = Collections.binarySearch(timestamps, timestamp);
        if (index < 0) {
            // last entry at or before the timestamp
            index = -index - 1 - 1;
        }
        return index < 0 ? new HashSet<TimeFlagData>() : flagGroups.get(index).data;
    }

    private void removeExpired() {
        // Counts leading entries older than now minus 30 seconds. Example: [100, 110, 200] with
        // now 180 gives index 1 and drops only 100. When just the first entry is old, index stays
        // 0 and nothing is removed.
        long now = System.currentTimeMillis() / 1000l;
        int index = -1;
        while (index + 1 < timestamps.size() &&
                timestamps.get(index + 1) < now - 30) ++index;
        // the last expired entry is kept, it still holds the flags active from then on
        if (index > 0) {
            Timber.v("%d expired values will be removed", index);
            // Both lists are trimmed by the same count, so their indices stay paired.
            timestamps.subList(0, index).clear();
            flagGroups.subList(0, index).clear();
        }
    }
}
