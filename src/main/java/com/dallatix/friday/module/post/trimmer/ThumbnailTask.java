/*
 * Extracts frames from a video file at a fixed step on a background thread, shrinks each one to an
 * eighth of its width and height, and saves it as a PNG in the app cache. The caller passes a
 * ThumbnailRequest to execute, and captureThumbnails stores it in the request field before walking
 * the video. After each saved file it publishes a ThumbnailFrame. On the UI thread, deliverFrame
 * forwards each frame to the request's callback, and notifyFinished passes on the full list when
 * the loop ends.
 */
package com.dallatix.friday.module.post.trimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class ThumbnailTask extends AsyncTask<ThumbnailTask.ThumbnailRequest, ThumbnailTask.ThumbnailFrame, List<File>> {

    /**
     * Set on the background thread by captureThumbnails and read on the UI thread by
     * notifyFinished and deliverFrame, so those two rely on captureThumbnails having run first.
     */
    private ThumbnailRequest request;

    @Override
    protected List<File> doInBackground(ThumbnailRequest... params) {
        return captureThumbnails(params);
    }

    @Override
    protected void onPostExecute(List<File> result) {
        notifyFinished(result);
    }

    @Override
    protected void onProgressUpdate(ThumbnailFrame... values) {
        deliverFrame(values);
    }

    protected List<File> captureThumbnails(ThumbnailRequest... params) {
        // Only the first request is used; any further arguments are ignored.
        request = params[0];

        Timber.d("Processing media file: " + request.path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(request.path);

        List<File> thumbnails = new ArrayList<>();
        File cacheDir = new File(request.context.getCacheDir() + "/video_thumbnails");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        String prefix = new File(request.path).getName() + "_";

        // Both values become microseconds, the unit getFrameAtTime takes, and startSeconds serves
        // as the step between samples. For startSeconds 2 and endSeconds 10, end is 10,000,000 and
        // interval is 2,000,000, so frames are taken at 0, 2, 4, 6 and 8 seconds.
        long end = (long) (request.endSeconds * 1000 * 1000);
        long interval = (long) (request.startSeconds * 1000 * 1000);
        int count = 0;
        // count goes up on every pass, even when no frame comes back, so a frame's index is its
        // sample position and can skip numbers compared with its place in the returned list.
        for (long time = 0; time < end && !isCancelled(); time += interval, count++) {
            Timber.d("Retrieving frame at " + time);
            Bitmap origin = retriever.getFrameAtTime(time,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            if (origin != null) {
                try {
                    // Integer division cuts each side by eight, so 1920x1080 becomes 240x135. The
                    // full-size frame is recycled right away to free its memory.
                    Bitmap bitmap = Bitmap.createScaledBitmap(
                            origin, origin.getWidth() / 8, origin.getHeight() / 8, true);
                    origin.recycle();

                    // The name is the video's file name, an underscore and a unique suffix from
                    // createTempFile, so repeated runs on the same video do not overwrite earlier
                    // files.
                    File file = File.createTempFile(prefix, ".png", cacheDir);
                    file.deleteOnExit();

                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    bitmap.recycle();
                    os.close();

                    thumbnails.add(file);
                    //在这里触发publishProgress--会在UI线程中回调onProgressUpdate
                    publishProgress(new ThumbnailFrame(count, file)); //这个是执行 onProgressUpdate() 方法的数据对象
                } catch (IOException e) {
                    Timber.e(e, "Cannot create thumbnail file");
                }
            }
        }
        return thumbnails;
    }

    protected void notifyFinished(List<File> result) {
        if (request.callback != null) {
            request.callback.onAllCaptured(result);
        }
        Timber.i("Thumbnails captured: " + result);
    }

    protected void deliverFrame(ThumbnailFrame... values) {
        if (request.callback != null) {
            ThumbnailFrame frame = values[0];
            request.callback.onFrameCaptured(frame.index, frame.file);
        }
        Timber.i("Thumbnail captured: " + values[0]);
    }

    static class ThumbnailFrame {
        private final int index;
        private final File file;

        public ThumbnailFrame(int index, File file) {
            this.index = index;
            this.file = file;
        }
    }

    public interface ThumbnailCallback {
        void onFrameCaptured(int index, File file);

        void onAllCaptured(List<File> files);
    }

    public static class ThumbnailRequest {
        public final Context context;
        public final String path;
        public final float startSeconds;
        public final float endSeconds;
        public final ThumbnailCallback callback;

        public ThumbnailRequest(Context context, String path, float startSeconds, float endSeconds, ThumbnailCallback callback) {
            this.context = context;
            this.path = path;
            this.startSeconds = startSeconds;
            this.endSeconds = endSeconds;
            this.callback = callback;
        }
    }
}
