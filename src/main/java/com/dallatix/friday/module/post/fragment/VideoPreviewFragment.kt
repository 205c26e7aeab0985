/*
 * Plays a video preview without on-screen controls that loops over a chosen time range, behind the
 * same PreviewListener calls as the image page. The player is created in onAttach and released in
 * onDetach, so it outlives the view. onViewCreated binds the player to the layout's player view
 * and prepares the source. While the fragment is resumed, a handler polls every 15 ms and seeks
 * back to the range start once playback passes the loop point. The player listener reports the
 * duration in seconds and rewinds when playback ends. Ranges are held in seconds and converted to
 * milliseconds for each seek.
 */
package com.dallatix.friday.module.post.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.dallatix.friday.R
import com.dallatix.friday.base.BaseFragment
import com.dallatix.friday.module.post.PostPreviewActivity.PreviewListener
import com.dallatix.friday.module.post.media.TimeRange
import com.dallatix.friday.util.VideoCache

open class VideoPreviewFragment : BaseFragment(), PreviewListener {

    private lateinit var player: SimpleExoPlayer
    @BindView(R.id.player_view)
    protected lateinit var playerView: SimpleExoPlayerView
    private var uriString: String? = null
    private var range: TimeRange? = null
    private var callback: PreviewListener.ProgressListener? = null
    /**
     * Holds the intent set by play and pause. onResume restores it, while onPause turns the player
     * off without changing it.
     */
    private var playWhenReady = true

    private val handler = Handler()
    /**
     * Reschedules itself every 15 ms. It is posted in onResume and removed in onPause, so it runs
     * only while the fragment is resumed.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            seekToLoopStart()
            handler.postDelayed(this, 15)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Built on attach, before any view exists, so setRange can seek it early; it is released
        // in onDetach.
        player = VideoCache.createPlayer(context)
        player.addListener(PlayerListener())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Controls are hidden, so playback is driven only through play, pause and setRange.
        playerView.useController = false
        playerView.player = player
        prepareSource()
    }

    override fun onPause() {
        super.onPause()
        player.playWhenReady = false
        handler.removeCallbacks(progressRunnable)
    }

    override fun onResume() {
        super.onResume()
        player.playWhenReady = playWhenReady
        handler.post(progressRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        // Detached from the view; the player is released in onDetach.
        playerView.player = null
    }

    override fun onDetach() {
        super.onDetach()
        player.stop()
        player.release()
    }

    override fun setUri(uriString: String) {
        this.uriString = uriString
        // Before the view exists the address is only stored, and onViewCreated prepares it later.
        if (isViewCreated) {
            prepareSource()
        }
    }

    override fun pause() {
        playWhenReady = false
        player.playWhenReady = playWhenReady
    }

    override fun play() {
        playWhenReady = true
        player.playWhenReady = playWhenReady
    }

    override fun setCallback(callback: PreviewListener.ProgressListener?) {
        this.callback = callback
    }

    override fun getDuration2(): Float {
        // The player's duration is in milliseconds, so dividing gives seconds; for example, 12500
        // ms gives 12.5.
        return player.duration / 1000F
    }

    override fun setRange(range: TimeRange?) {
        this.range = range
        if (range != null) {
            // Converts seconds to milliseconds: a start of 2.5 seeks to 2500 ms. Without a range,
            // it seeks to the beginning.
            player.seekTo((range.start * 1000).toLong())
        } else {
            player.seekTo(0)
        }
    }

    private fun prepareSource() {
        if (uriString != null) {
            // Built with no event handler or listener, and "friday" as the data source's user
            // agent.
            val mediaSource = ExtractorMediaSource(
                Uri.parse(uriString),
                DefaultDataSourceFactory(context, "friday"),
                VideoCache.getExtractorsFactory(),
                null,
                null
            )
            // Stopping first drops any earlier source. Because prepare is called with both flags
            // true, it resets position and state, so playWhenReady is applied again afterwards.
            player.stop()
            player.prepare(mediaSource, true, true)
            player.playWhenReady = playWhenReady
        }
    }

    // Jumps back to the start of the range once playback has passed it
    private fun seekToLoopStart() {
        if (player.playWhenReady) {
            if (player.playbackState == ExoPlayer.STATE_READY) {
                range?.let {
                    // The loop point is start plus end seconds: with start 2 and end 3, playback
                    // seeks back to 2000 ms once the position reaches 5000 ms. This is checked
                    // only while playing and ready.
                    if (player.currentPosition >= (it.start + it.end) * 1000) {
                        player.seekTo((it.start * 1000).toLong())
                    }
                }
            }
        }
    }

    private inner class PlayerListener : ExoPlayer.EventListener {

        override fun onTracksChanged(
            trackGroups: TrackGroupArray?,
            trackSelections: TrackSelectionArray?
        ) {
        }

        override fun onPlayerError(error: ExoPlaybackException?) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                ExoPlayer.STATE_READY -> {
                    // Reported in seconds on every transition to ready.
                    callback?.setDuration(player.duration / 1000F)
                }
                ExoPlayer.STATE_ENDED -> {
                    // Restarts from the range start, or from zero when there is no range, so
                    // playback keeps looping after it reaches the end.
                    player.seekTo(((range?.start ?: 0F) * 1000).toLong())
                }
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onPositionDiscontinuity() {}

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    }
}
