/*
 * Full-screen host for the intro and about videos. The static starters put the video choice into
 * intent extras, and onCreate reads them back to pick and configure one video fragment. It also
 * keeps the status and navigation bars hidden: it hides them on start and again shortly after
 * anything brings them back. A shared Handler and a single Runnable apply the immersive flags.
 */
package com.dallatix.friday.module.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.startup.fragment.PlayAboutVideoFragment;
import com.dallatix.friday.module.startup.fragment.PlayAppIntroVideoFragment;
import com.dallatix.friday.module.startup.fragment.PlayEmojiIntroVideoFragment;
import com.dallatix.friday.module.startup.fragment.PlayInviteIntroVideoFragment;

public class PlayIntroVideoActivity extends BaseActivity {

    /**
     * Type read from the intent; without the about flag, 0, 1 and 2 select the app, invite and
     * emoji videos.
     */
    private int videoType;

    /**
     * Sets the about flag, so the type is passed through to PlayAboutVideoFragment rather than
     * used to choose a fragment.
     */
    public static void startAboutVideo(Context context, int videoType) {
        Intent intent = new Intent(context, PlayIntroVideoActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE", videoType);
        intent.putExtra("com.dallatix.friday.EXTRA_IS_ABOUT", true);
        context.startActivity(intent);
    }

    public static void startIntroVideo(Context context, int videoType) {
        Intent intent = new Intent(context, PlayIntroVideoActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE", videoType);
        context.startActivity(intent);
    }

    /**
     * Always uses type 2 and carries the peer id along for the emoji fragment.
     */
    public static void startEmojiVideo(Context context, String peerId) {
        Intent intent = new Intent(context, PlayIntroVideoActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE", 2);
        intent.putExtra("com.dallatix.friday.EXTRA_PEER_ID", peerId);
        context.startActivity(intent);
    }

    /**
     * Created during construction, so it posts to the main thread's looper; used for both the
     * delayed re-hide and the pre-KitKat delayed hide.
     */
    private final Handler handler = new Handler();
    private final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Removal of status and navigation bar
            // Note that some of these constants are new as of API 16 (Jelly Bean)
            // and API 19 (KitKat). It is safe to use them, as they are inlined at
            // compile-time and do nothing on earlier devices.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_intro_video);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Fires when the bars come back, for example after a swipe; the bars then stay
                // visible for 600 ms before being hidden again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSystemUi();
                        }
                    }, 600);
                }
            }
        });

        hideSystemUi();

        // A missing extra defaults to 0, the app intro video.
        videoType = getIntent().getIntExtra("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE", 0);
        if (getIntent().getBooleanExtra("com.dallatix.friday.EXTRA_IS_ABOUT", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.dallatix.friday.EXTRA_INTRO_VIDEO_TYPE", videoType);
            // Stages the type in an args bundle immediately before the replace call creates the
            // fragment.
            setPendingArgs(bundle);
            replaceFragmentDefaultAnim(PlayAboutVideoFragment.class, false);
        } else {
            // Types other than 0, 1 and 2 match no case, which leaves the layout with no fragment.
            switch (videoType) {
                case 0:
                    replaceFragmentDefaultAnim(PlayAppIntroVideoFragment.class, false);
                    break;
                case 1:
                    replaceFragmentDefaultAnim(PlayInviteIntroVideoFragment.class, false);
                    break;
                case 2: {
                    Bundle bundle = new Bundle();
                    // Copies the peer id from the intent; it is null when the activity was started
                    // without one.
                    bundle.putString("com.dallatix.friday.EXTRA_PEER_ID", getIntent().getStringExtra("com.dallatix.friday.EXTRA_PEER_ID"));
                    setPendingArgs(bundle);
                    replaceFragmentDefaultAnim(PlayEmojiIntroVideoFragment.class, false);
                }
                break;
            }
        }
    }

    private void hideSystemUi() {
        // On KitKat and later the flags are applied at once; earlier versions apply them 300 ms
        // later through the handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideUiRunnable.run();
        } else {
            handler.postDelayed(hideUiRunnable, 300);
        }
    }
}
