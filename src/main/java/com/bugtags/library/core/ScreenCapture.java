/*
 * Captures a screenshot: capture hides the views the static callback excludes, draws the decor
 * view into a bitmap, makes those views visible again and writes the bitmap as JPEG to the file.
 * One callback serves every capture; while it is null nothing is hidden.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws an activity's window into a JPEG file, leaving out the views the callback excludes.
 */
public class ScreenCapture {
    private static Callback callback;

    public static void setCallback(Callback screenCallback) {
        callback = screenCallback;
    }

    public static void capture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // A decor view not yet laid out reports a zero size; the callback may then supply one, and
        // without a callback the bitmap is 1 by 1 pixel.
        if (width <= 0 || height <= 0) {
            Point size = callback != null ? callback.getScreenSize(new Point(width, height)) : new Point(1, 1);
            // Clamped to at least 1 because createBitmap rejects a zero or negative size.
            width = Math.max(1, size.x);
            height = Math.max(1, size.y);
        }
        List<View> hidden = new ArrayList<View>();
        hideExcluded(root, hidden);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            root.draw(new Canvas(bitmap));
        } finally {
            // Restoring in finally keeps excluded views from staying invisible if drawing throws;
            // every recorded view was VISIBLE before, so this returns it to its prior state.
            for (View view : hidden) {
                view.setVisibility(View.VISIBLE);
            }
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    private static void hideExcluded(View view, List<View> hidden) {
        // Only views that are VISIBLE now are hidden and recorded, so views already invisible or
        // gone are never switched on later; an excluded view's children are not visited, since
        // hiding it hides them.
        if (callback != null && view.getVisibility() == View.VISIBLE && callback.isExcluded(view)) {
            view.setVisibility(View.INVISIBLE);
            hidden.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideExcluded(group.getChildAt(i), hidden);
            }
        }
    }

    public interface Callback {
        Point getScreenSize(Point defaultPoint);

        boolean isExcluded(View view);
    }
}
