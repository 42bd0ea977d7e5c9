/*
 * A center control bar for a video player that inflates its own layout with seek-back and
 * seek-forward buttons, a play/pause button and a buffering indicator. Seek clicks read the
 * attached Player's current position, add or subtract ExoPlayerVideoView.SEEK_MS, and pass the
 * target to the PlayerControlCenterBarClickListener through onSeekTo. Until setPlayer is called,
 * every seek and the play/pause toggle do nothing. The double-tap entry points compute the same
 * targets but skip the button animation. fadeInProgress and fadeOutProgress swap the buffering
 * indicator with the center button.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.gone
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.elberex.core.visible
import com.elberex.discover.R
import com.google.android.exoplayer2.Player

class FramePlayerControlCenterBarView : ConstraintLayout {
    /**
     * With attachToRoot true, inflate returns this layout itself, so the lookups below search this
     * view's children.
     */
    private val control = LayoutInflater.from(context)
        .inflate(R.layout.layout_frame_video_center_control, this, true)

    /**
     * These lookups are first resolved inside prepare(), which the constructors call.
     */
    private val frameSeekForward by lazy {
        control.findViewById<RewindView>(R.id.frame_seek_forward)
    }

    private val frameSeekPrev by lazy {
        control.findViewById<RewindView>(R.id.frame_seek_prev)
    }

    private val frameVideoSeekForward by lazy {
        control.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward)
    }

    private val frameVideoSeekPrev by lazy {
        control.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev)
    }

    private val frameVideoCenterButton by lazy {
        control.findViewById<ImageView>(R.id.frame_video_center_button)
    }

    private val frameVideoBuffering by lazy {
        control.findViewById<FrameLayout>(R.id.frame_video_buffering)
    }

    private val animationSeek = AlphaAnimation(1f, 0.2f).apply {
        duration = 500
        fillBefore = true
    }

    private var wasVideoSeek = false

    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null

    private var player: Player? = null


    /**
     * Property initializers run after the super call and before this body, so control is already
     * inflated when prepare() runs.
     */
    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }


    fun prepare() {
        frameSeekForward.icon = R.drawable.ic_play_triangle_frame
        frameSeekPrev.icon = R.drawable.ic_play_triangle_frame

        // isForward sets the direction of each RewindView before setDefaultState is applied.
        frameSeekForward.isForward = true
        frameSeekForward.setDefaultState()
        frameSeekPrev.isForward = false
        frameSeekPrev.setDefaultState()

        // Each click requests the seek first and then calls resetHideBarsTime on the listener, if
        // one is set.
        frameVideoSeekForward.setOnClickListener {
            seekForward()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        frameVideoSeekPrev.setOnClickListener {
            seekPrev()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        frameVideoCenterButton.setOnClickListener {
            // Only playWhenReady is flipped here; the button's selected state changes only when
            // setPlayPauseButton is called.
            player?.let { player ->
                player.playWhenReady = !player.playWhenReady
            }
        }
    }


    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        playerControlCenterBarClickListener = l
    }


    fun setPlayer(newPlayer: Player) {
        player = newPlayer
    }


    /**
     * The forward target is not limited to the media duration and is handed to the listener
     * unchanged.
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let { player ->
            val seekProgress = player.currentPosition + ExoPlayerVideoView.SEEK_MS
            playerControlCenterBarClickListener?.onSeekTo(seekProgress, direction, true)
            // The RewindView animation starts even when no listener is set, as long as a player
            // exists.
            frameSeekForward.start()
            wasVideoSeek = true
        }
    }


    /**
     * Backward targets are clamped at zero; if SEEK_MS were 10000 and the position 3000, -7000
     * becomes 0.
     */
    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let { player ->
            val seekProgress = player.currentPosition - ExoPlayerVideoView.SEEK_MS
            if (seekProgress < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, true)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(seekProgress, direction, true)
            }
            frameSeekPrev.start()
            wasVideoSeek = true
        }
    }


    /**
     * Same target as seekForward, but the third onSeekTo argument is false, no animation runs and
     * wasVideoSeek is left unchanged.
     */
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let { player ->
            val seekProgress = player.currentPosition + ExoPlayerVideoView.SEEK_MS
            playerControlCenterBarClickListener?.onSeekTo(seekProgress, direction, false)
        }
    }


    /**
     * Same zero clamp as seekPrev, with false as the third onSeekTo argument and no animation.
     */
    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let { player ->
            val seekProgress = player.currentPosition - ExoPlayerVideoView.SEEK_MS
            if (seekProgress < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, false)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(seekProgress, direction, false)
            }
        }
    }


    fun fadeInProgress() {
        frameVideoBuffering.visible()
        // Alpha is reset to 1 because fadeOutProgress leaves it at 0.
        frameVideoBuffering.alpha = 1.0f
        frameVideoCenterButton.gone()
    }


    fun fadeOutProgress() {
        frameVideoBuffering.gone()
        frameVideoBuffering.alpha = 0.0f
        frameVideoCenterButton.visible()
    }


    /**
     * The play state is stored in the button's isSelected flag.
     */
    fun setPlayPauseButton(playWhenReady: Boolean) {
        frameVideoCenterButton.isSelected = playWhenReady
    }
}
