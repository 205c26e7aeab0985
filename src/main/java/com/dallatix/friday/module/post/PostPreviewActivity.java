/*
 * Runs the post flow between picking or recording media and choosing receivers. A path comes
 * either from EXTRA_PATH after a recording or from the ACTION_GET_CONTENT picker, whose content is
 * first copied into the cache. show then swaps in a video or image fragment, talks to it only
 * through PreviewListener, and gets the duration back through its callback. The trimmer's
 * TimeRange goes to the fragment and is kept for next, which builds a MediaInfo2 and finishes once
 * ChooseReceiverActivity returns RESULT_OK. path and type survive recreation through the saved
 * state; range and duration do not.
 */
package com.dallatix.friday.module.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.post.fragment.ImagePreviewFragment;
import com.dallatix.friday.module.post.fragment.VideoPreviewFragment;
import com.dallatix.friday.module.post.media.MediaInfo2;
import com.dallatix.friday.module.post.media.TimeRange;
import com.dallatix.friday.module.post.trimmer.VideoTrimmerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a photo or video before it is posted: an album item picked here, or a recording handed
 * over with a path. A video can be trimmed; "next" opens the receiver chooser.
 */
public class PostPreviewActivity extends BaseActivity {

    /**
     * What the preview fragments do for this screen. Durations and ranges are in seconds.
     */
    public interface PreviewListener {

        /**
         * Called by the fragment with the media length, which decides whether the trim button
         * shows and sets the default range.
         */
        interface ProgressListener {
            void setDuration(float duration);
        }

        void setUri(String uri);

        void pause();

        void play();

        void setCallback(ProgressListener callback);

        float getDuration2();

        void setRange(TimeRange range);
    }

    private static final String EXTRA_PATH = "com.dallatix.friday.EXTRA_PATH";
    /**
     * Request codes for the three screens this activity starts; onActivityResult tells their
     * results apart by these.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_TRIM = 2;
    private static final int REQUEST_CHOOSE_RECEIVER = 3;
    private static final String STATE_PATH = "state_path";
    private static final String STATE_TYPE = "state_type";

    private Button trimButton;
    private PreviewListener preview;
    private String path;
    private MediaInfo2.MediaType type;
    /**
     * -1 until the fragment reports a length; it is passed unchanged to the trimmer and used as
     * the end of the whole-clip range.
     */
    private float duration = -1F;
    /**
     * Null until the trimmer returns a range; next then falls back to a default.
     */
    private TimeRange range;

    /**
     * Picks a photo or video from the album first.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PostPreviewActivity.class));
    }

    /**
     * Previews a recorded video file.
     */
    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, PostPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, videoPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_preview);
        trimButton = (Button) findViewById(R.id.button_trim);
        findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview pauses while the trimmer is on top, and onActivityResult resumes it
                // whatever the trimmer returns.
                preview.pause();
                VideoTrimmerActivity.launch(PostPreviewActivity.this, path, duration, REQUEST_TRIM);
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        String recorded = getIntent().getStringExtra(EXTRA_PATH);
        // A recorded video skips the picker and is shown on every creation, since the extra stays
        // in the intent.
        if (recorded != null) {
            show(recorded, MediaInfo2.MediaType.Video);
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    /**
     * A picked item is shown again once the new screen has started, as after the pick itself.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String picked = savedInstanceState.getString(STATE_PATH);
        // onCreate already shows a recording, so only a picked path is restored here; picked is
        // null if recreation came before any pick finished.
        if (getIntent().getStringExtra(EXTRA_PATH) == null && picked != null) {
            show(picked, (MediaInfo2.MediaType) savedInstanceState.getSerializable(STATE_TYPE));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, path);
        // Both are null until show has run once.
        outState.putSerializable(STATE_TYPE, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            // A cancelled picker, or a result without a Uri, closes the whole screen because there
            // is nothing to preview.
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                finish();
                return;
            }
            Uri uri = data.getData();
            String mime = getContentResolver().getType(uri);
            // Only a video/ mime type counts as a video: video/mp4 becomes Video, while image/png
            // or a null type becomes Photo.
            MediaInfo2.MediaType picked = mime != null && mime.startsWith("video/")
                    ? MediaInfo2.MediaType.Video : MediaInfo2.MediaType.Photo;
            try {
                show(copyToCache(uri), picked);
            } catch (IOException e) {
                // A failed copy also closes the screen, after telling the user.
                Toast.makeText(this, R.string.post_preview_read_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == REQUEST_TRIM) {
            if (resultCode == RESULT_OK && data != null) {
                // The trimmer returns its TimeRange under the key RANGE; a cancelled trim keeps
                // the previous range.
                range = (TimeRange) data.getSerializableExtra("RANGE");
                preview.setRange(range);
            }
            // Runs even when trimming was cancelled, undoing the pause made before the trimmer was
            // launched.
            preview.play();
        } else if (requestCode == REQUEST_CHOOSE_RECEIVER && resultCode == RESULT_OK) {
            // Once the post is queued the whole flow ends here; a cancelled chooser leaves this
            // screen open for another try.
            finish();
        }
    }

    /**
     * The transcoder reads plain files, so a picked item is copied into the cache first.
     */
    private String copyToCache(Uri uri) throws IOException {
        // A file Uri already names a plain path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Each pick gets a new, uniquely named file in the cache directory; the null suffix gives
        // the default .tmp.
        File file = File.createTempFile("album_", null, getCacheDir());
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; throwing here makes onActivityResult treat that like
        // any other read failure.
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        // try-with-resources closes both streams, even when a read or write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private void show(String path, MediaInfo2.MediaType type) {
        this.path = path;
        this.type = type;
        Fragment fragment = type == MediaInfo2.MediaType.Video ? new VideoPreviewFragment() : new ImagePreviewFragment();
        // commitNow attaches the fragment synchronously, so the calls below reach a fragment that
        // is already added.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_preview, fragment).commitNow();
        // Both preview fragments must implement PreviewListener, or this cast throws
        // ClassCastException.
        preview = (PreviewListener) fragment;
        // Every new item starts with Trim hidden, and only the duration callback can show it.
        trimButton.setVisibility(View.GONE);
        // Example: a 12.5 s clip reports 12.5, which is stored in duration and shows Trim; a
        // report of 0 or -1 keeps Trim hidden.
        preview.setCallback(new PreviewListener.ProgressListener() {
            @Override
            public void setDuration(float duration) {
                PostPreviewActivity.this.duration = duration;
                // Only a clip with a length can be trimmed; a still image reports -1.
                trimButton.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The URI is built by prefixing the plain path, so path must be absolute, as cache files
        // and file Uri paths are.
        preview.setUri("file://" + path);
    }

    private void next() {
        // Nothing can be posted until show has run.
        if (preview == null) {
            return;
        }
        TimeRange chosen = range;
        // Example: an untrimmed 12.5 s video is sent as 0 to 12.5, and a photo as -1 to 3.
        if (chosen == null) {
            // The whole clip, or the same 3 seconds a text card gets for a still image.
            chosen = type == MediaInfo2.MediaType.Video ? new TimeRange(0F, duration) : new TimeRange(-1F, 3F);
        }
        MediaInfo2 mediaInfo = new MediaInfo2("file://" + path, type, chosen, "", null);
        // Colour 0 keeps the chooser toolbar in its layout colour; the result comes back under
        // REQUEST_CHOOSE_RECEIVER.
        startActivityForResult(ChooseReceiverActivity.newIntent(this, mediaInfo, 0), REQUEST_CHOOSE_RECEIVER);
    }
}
