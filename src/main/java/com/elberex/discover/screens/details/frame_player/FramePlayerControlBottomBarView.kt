/*
 * Bottom control bar for an ExoPlayer player: it inflates its own layout, wires seek-bar touches
 * and the quality and speed labels in prepare, and listens to the player passed to setPlayer. A
 * player state change starts a 200 ms loop that refreshes the time text, progress and buffered
 * position while playWhenReady is true. The loop also reports each new whole second to an
 * OnVideoProgressChange listener. Dragging the seek bar pauses playback, seeks as the finger
 * moves, shows a floating time label over the thumb and hides the other controls until the finger
 * lifts. Seeks go to the progress listener when one is set, otherwise to the player.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.graphics.Rect
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R as CoreR
import com.elberex.core.invisible
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.VideoSeekBar
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.discover.R
import com.google.android.exoplayer2.Player

class FramePlayerControlBottomBarView : FrameLayout, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, Player.EventListener, View.OnTouchListener {

    private var player: Player? = null

    private var onProgressChangeListener: OnVideoProgressChange? = null

    /**
     * Inflated with attachToRoot true, so the layout's children become children of this view;
     * property initializers run before the constructor bodies, so prepare can already look them
     * up.
     */
    val control: View =
            LayoutInflater.from(context).inflate(R.layout.layout_frame_video_bottom_control, this, true)

    private val frameProgress: VideoSeekBar by lazy { control.findViewById<VideoSeekBar>(R.id.frame_progress) }

    private val frameBottomControl: ConstraintLayout by lazy { control.findViewById<ConstraintLayout>(R.id.frame_bottom_control) }

    private val frameQuality: TextView by lazy { control.findViewById<TextView>(R.id.frame_quality) }

    private val frameSpeed: TextView by lazy { control.findViewById<TextView>(R.id.frame_speed) }

    private val frameCurrentTime: TextView by lazy { control.findViewById<TextView>(R.id.frame_current_time) }

    private val frameTime: TextView by lazy { control.findViewById<TextView>(R.id.frame_time) }

    private val frameDuration: TextView by lazy { control.findViewById<TextView>(R.id.frame_duration) }

    private val textHd: String by lazy { string(context, CoreR.string.learn_video_hd) }

    private val textSd: String by lazy { string(context, CoreR.string.learn_video_sd) }

    /**
     * Last position in ms passed to onProgressChanged; updateTime compares it with the player
     * position in whole seconds.
     */
    private var lastVideoPosition = -1L

    /**
     * playWhenReady saved when tracking starts, so onStopTrackingTouch can restore it.
     */
    private var lastPlayState = false

    private var clickListener: OnClickListener? = null

    private var showBuffering = true

    /**
     * Label width measured on the previous setCurrentTime call, used to centre the label on the
     * thumb.
     */
    private var widthCurrentTimeView = 0

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }

    /**
     * Drops the pending progress tick so the loop stops once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updateProgressRunnable)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onSeekProcessed() {
        updateTime()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        player?.let {
            lastPlayState = it.playWhenReady
            it.playWhenReady = false
        }
    }

    /**
     * Restores the saved play state and seeks to the dropped position.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        player?.let {
            it.playWhenReady = lastPlayState
            // Maps progress to ms, e.g. duration 60000, progress 500, max 1000 gives 30000.
            val time = it.duration * seekBar.progress / seekBar.max
            // The listener gets the seek when set; without one the player seeks directly.
            onProgressChangeListener?.seekTo(time) ?: let { player?.seekTo(time) }
            setCurrentInvisible()
        }
    }

    /**
     * Returning true consumes every event, so the SeekBar's own touch handling does not run and
     * this code drives progress and seeking itself.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        setCurrentVisible()
        // Touch x scaled to progress, e.g. track 500 px wide, x 250, max 1000 gives 500; prepare
        // zeroes the padding so x lines up with the track.
        val progress = (event.x / (frameProgress.width - frameProgress.paddingLeft
                - frameProgress.paddingRight) * frameProgress.max).toInt()
        // Press jumps the thumb, pauses, positions the time label and hides the rest of the bar.
        if (action == MotionEvent.ACTION_DOWN) {
            frameProgress.progress = progress
            player?.let {
                it.playWhenReady = false
            }
            setCurrentTime()
            invisible(frameBottomControl)
        }

        // Each move event seeks at once and signals that seeking is in progress.
        if (action == MotionEvent.ACTION_MOVE) {
            frameProgress.progress = progress

            player?.let {
                val time = it.duration * frameProgress.progress / frameProgress.max
                onProgressChangeListener?.seekTo(time) ?: let { player?.seekTo(time) }
                onProgressChangeListener?.onSeekInProcess()
                it.playWhenReady = false
            }
            setCurrentTime()
            invisible(frameBottomControl)
        }

        // Lift always sets playWhenReady to true, seeks to the final spot, hides the label and
        // shows the bar again.
        if (action == MotionEvent.ACTION_UP) {
            player?.let {
                it.playWhenReady = true

                val time = it.duration * frameProgress.progress / frameProgress.max
                onProgressChangeListener?.seekTo(time) ?: let { player?.seekTo(time) }
                onProgressChangeListener?.onSeekFinish()
                setCurrentInvisible()
            }
            visible(frameBottomControl)
        }
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    /**
     * Stores the listener instead of registering it on this view; it only receives clicks
     * forwarded from the quality and speed labels.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        this.clickListener = l
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
        }
    }

    /**
     * Restarts the tick loop; tickProgress stops it again once playWhenReady is false.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        runLoop()
    }

    fun setOnProgressChangeListener(listener: OnVideoProgressChange) {
        onProgressChangeListener = listener
    }

    /**
     * Moves this listener from the old player to the new one; the same player is ignored so it is
     * not added twice.
     */
    fun setPlayer(newPlayer: Player) {

        if (player == newPlayer) {
            return
        }

        player?.let {
            it.removeListener(this)
        }

        player = newPlayer

        newPlayer.addListener(this)
    }

    fun setSd() {
        frameQuality.text = textSd
    }

    fun setHd() {
        frameQuality.text = textHd
    }

    fun setSpeed(speed: String) {
        frameSpeed.text = speed
    }

    /**
     * Moves the floating label and shows the dragged time in seconds, e.g. duration 90000 ms at
     * half progress gives 45 s.
     */
    fun setCurrentTime() {
        player?.let {
            val currentX = getCurrentTimePositionX(frameProgress.progress, frameProgress.max)
            frameCurrentTime.x = currentX.toFloat()
            frameCurrentTime.text = DateUtils.formatElapsedTime(it.duration / 1000 * frameProgress.progress / PlayerControlBottomBarView.MAX_PROGRESS)
            widthCurrentTimeView = frameCurrentTime.width
        }
    }

    /**
     * Centres the label on the thumb and pins it to the left or right limit when the estimated
     * label span would cross one; max 0 returns 0.
     */
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {
        if (max == 0) {
            return 0
        }
        val bounds: Rect = frameProgress.thumb.bounds
        val parent = frameCurrentTime.parent as ViewGroup
        val params = frameCurrentTime.layoutParams as ViewGroup.MarginLayoutParams
        val leftBorderTextPosValue = frameCurrentTime.left
        val rightBorderTextPosValue = parent.width - parent.paddingRight - params.rightMargin
        val thumbOffset = frameProgress.thumbOffset.toFloat()
        val width = frameProgress.left.toFloat()
        val progressEndPosition = frameProgress.right.toFloat()
        val progressStartPosition = width + thumbOffset
        // Thumb estimate along the track minus half the label width, e.g. track 0..1000, offset 0,
        // progress 0.25 and label 80 wide gives 210.
        val thumbPosition = progressStartPosition + (progressEndPosition - thumbOffset - progressStartPosition) *
                (progress.toFloat() / max) - frameCurrentTime.width / 2f

        // Default x: centre of the thumb bounds plus padding, less half the width measured last
        // time.
        var positionX = (bounds.right - (bounds.right - bounds.left) / 2) +
                frameProgress.paddingLeft - widthCurrentTimeView / 2

        val thumbPositionRight = thumbPosition + frameCurrentTime.width
        val condition = thumbPosition >= leftBorderTextPosValue && thumbPositionRight <= rightBorderTextPosValue

        // Keep the time label inside the parent when the thumb is near an edge
        if (!condition) {
            // Overflow on the right aligns the label's right edge to the limit; overflow on the
            // left uses the label's laid-out left.
            positionX = if (thumbPosition >= leftBorderTextPosValue) {
                (rightBorderTextPosValue - frameCurrentTime.width)
            } else {
                leftBorderTextPosValue
            }
        }

        return positionX
    }

    fun showQualityToggle() {
        frameQuality.visibility = View.VISIBLE
    }

    fun hideQualityToggle() {
        frameQuality.visibility = View.GONE
    }

    /**
     * A negative duration, as the player reports when it is unknown, leaves the texts and progress
     * untouched.
     */
    fun setTime(timeMs: Long, durationMs: Long) {
        if (durationMs < 0) return

        frameTime.text = DateUtils.formatElapsedTime(timeMs / 1000)
        frameDuration.text = " / " + DateUtils.formatElapsedTime(durationMs / 1000)

        frameProgress.progress = getProgressPercent(timeMs)
    }

    /**
     * Needs a player because the marker position is derived from its duration.
     */
    fun addMarker(timeMs: Long) {
        if (player == null) return
        frameProgress.addMarker(getProgressPercent(timeMs))
    }

    fun clearMarkers() {
        frameProgress.clearMarkers()
    }

    /**
     * Turning buffering off also clears the shown buffered part; later updates skip it.
     */
    fun showBuffering(show: Boolean) {
        if (!show) {
            frameProgress.secondaryProgress = 0
        }

        showBuffering = show
    }

    fun prepare() {
        frameProgress.setPadding(0, 0, 0, 0)
        frameProgress.setOnTouchListener(this)
        frameQuality.setOnClickListener(this)
        frameSpeed.setOnClickListener(this)
        frameProgress.max = PlayerControlBottomBarView.MAX_PROGRESS
    }

    private fun updateTime() {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
            // Whole-second comparison, e.g. 4200 and 4900 both give 4, so no report.
            if ((it.currentPosition / 1000) != (lastVideoPosition / 1000)) {
                lastVideoPosition = it.currentPosition
                onProgressChangeListener?.onProgressChanged(lastVideoPosition)
            }
        }
    }

    private fun setBufferPosition(position: Long) {
        if (!showBuffering) {
            return
        }
        frameProgress.secondaryProgress = getProgressPercent(position)
    }

    private val updateProgressRunnable = Runnable {
        tickProgress()
    }

    /**
     * Reschedules only while playWhenReady holds; a paused player ends the loop until the next
     * state change.
     */
    private fun tickProgress() {
        val player = this.player ?: return
        if (player.playWhenReady) {
            updateTime()
            runLoop()
        }
    }

    private fun runLoop() {
        // Removing first keeps at most one tick pending.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200L)
    }

    /**
     * Converts ms to seek-bar units, e.g. 15000 of 60000 with max 1000 gives 250; without a player
     * the result is 0.
     */
    private fun getProgressPercent(timeMs: Long): Int {
        return player?.let {
            (timeMs.toFloat() / it.duration * frameProgress.max).toInt()
        } ?: 0
    }

    fun setCurrentVisible() {
        visible(frameCurrentTime)
    }

    fun setCurrentInvisible() {
        invisible(frameCurrentTime)
    }
}
