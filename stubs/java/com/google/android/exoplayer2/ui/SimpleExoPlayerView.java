// Stand-in for ExoPlayer 2's SimpleExoPlayerView (old API), the view of a video player that is not
// rebuilt here: a plain FrameLayout that holds the player it is given and draws nothing of it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private boolean useController = true;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    /**
     * Only stored: the real view also shows or hides its playback controls by this flag.
     */
    public void setUseController(boolean useController) {
        this.useController = useController;
    }
}
