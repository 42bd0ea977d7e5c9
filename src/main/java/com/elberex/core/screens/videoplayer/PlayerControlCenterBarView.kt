/*
 * A centre control bar for the video player. It inflates its own layout, then wires the forward
 * and back seek areas and the centre play/pause button to a Player that setPlayer supplies. Seeks
 * never move the player directly. Instead they compute a target 5000 ms away and pass it to the
 * PlayerControlCenterBarClickListener set through setPlayerControlCenterBarHandler, so seeks do
 * nothing until a listener is set. Tap-driven seeks also start a RewindView animation and call
 * resetHideBarsTime. Double-tap seeks are only reported. The host switches the buffering view and
 * the button's selected state from outside.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.google.android.exoplayer2.Player

class PlayerControlCenterBarView : ConstraintLayout {

    /**
     * Kotlin runs the property initializers before each constructor body, so the layout is
     * inflated and player is null by the time prepare attaches listeners.
     */
    constructor(context: Context) : super(context){
        prepare()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        prepare()
    }
    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }

    /**
     * With attachToRoot true, inflate returns this view itself, and the child lookups below search
     * its inflated children.
     */
    private val control = LayoutInflater.from(context).inflate(R.layout.layout_video_center_control, this, true)

    /**
     * These lazy lookups first resolve inside prepare, which runs after inflation, so the children
     * already exist.
     */
    private val seekForward by lazy { control.findViewById<RewindView>(R.id.seek_forward) }
    private val seekPrev by lazy { control.findViewById<RewindView>(R.id.seek_prev) }
    private val videoSeekForward by lazy { control.findViewById<ConstraintLayout>(R.id.video_seek_forward) }
    private val videoSeekPrev by lazy { control.findViewById<ConstraintLayout>(R.id.video_seek_prev) }
    private val videoCenterButton by lazy { control.findViewById<ImageView>(R.id.video_center_button) }
    private val videoBuffering by lazy { control.findViewById<FrameLayout>(R.id.video_buffering) }
    private val animationSeek  = AlphaAnimation(1f, 0.2f).apply {
        duration = 500
        fillBefore = true
    }

    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null

    /**
     * Each RewindView gets its direction before setDefaultState. The handlers read player only at
     * click time, so a player passed to setPlayer after construction is still used.
     */
    fun prepare() {
        seekForward.isForward = true
        seekForward.setDefaultState()
        seekPrev.isForward = false
        seekPrev.setDefaultState()

        videoSeekForward.setOnClickListener {
            seekForward(ScreenArea.UNDEF)
            // Runs after every tap on a seek area, even when no player is set and no seek
            // happened.
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        videoSeekPrev.setOnClickListener {
            seekPrev(ScreenArea.UNDEF)
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }

        videoCenterButton.setOnClickListener {
            // Flips playWhenReady, pausing playback or resuming it, and does nothing while player
            // is null. The button icon is not changed here; the host calls setPlayPauseButton for
            // that.
            player?.run {
                playWhenReady = !playWhenReady
            }
        }
    }

    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        playerControlCenterBarClickListener = l
    }

    private var player: Player? = null
    private var wasVideoSeek: Boolean = false

    fun setPlayer(newPlayer: Player) {
        this.player = newPlayer
    }

    /**
     * Targets the current position plus 5000 ms with no upper clamp, leaving any limit to the
     * listener. It passes true, where the double-tap variants pass false, then starts the forward
     * animation.
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.also { exoplayer ->
            val position = exoplayer.currentPosition + SEEK_PLAYBACK_LENGTH
            playerControlCenterBarClickListener?.onSeekTo(position, direction, true)
            seekForward.start()
            wasVideoSeek = true
        }
    }

    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.also { exoplayer ->
            val position = exoplayer.currentPosition - SEEK_PLAYBACK_LENGTH
            // Clamps the target at zero: at 3000 ms, 3000 − 5000 = −2000, so onSeekTo receives 0.
            if(position < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, true)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(position, direction, true)
            }
            seekPrev.start()
            wasVideoSeek = true
        }
    }

    // Double Tap seek - without animation
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.also { exoplayer ->
            val position = exoplayer.currentPosition + SEEK_PLAYBACK_LENGTH
            playerControlCenterBarClickListener?.onSeekTo(position, direction, false)
        }
    }

    /**
     * Applies the same zero clamp as seekPrev but passes false and starts no animation. The
     * direction comes from the caller, while the tap handlers always pass UNDEF.
     */
    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.also { exoplayer ->
            val position = exoplayer.currentPosition - SEEK_PLAYBACK_LENGTH
            if(position < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, false)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(position, direction, false)
            }
        }
    }

    /**
     * Shows the buffering view at full opacity and hides the centre button, so only one of them
     * appears at a time. fadeOutProgress reverses both and also sets the buffering alpha to zero.
     */
    fun fadeInProgress() {
        videoBuffering.visible()
        videoBuffering.alpha = 1f
        videoCenterButton.gone()
    }

    fun fadeOutProgress() {
        videoBuffering.gone()
        videoBuffering.alpha = 0f
        videoCenterButton.visible()
    }

    /**
     * The selected flag mirrors playWhenReady, and the view's drawable decides how each state
     * looks.
     */
    fun setPlayPauseButton(playWhenReady: Boolean) {
        videoCenterButton.isSelected = playWhenReady
    }

    companion object {
        /**
         * Seek step in milliseconds, the same unit as Player.currentPosition.
         */
        private const val SEEK_PLAYBACK_LENGTH = 5000L
    }
}
