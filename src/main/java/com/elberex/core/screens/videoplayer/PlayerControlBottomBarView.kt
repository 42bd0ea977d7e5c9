/*
 * Drives a bottom control bar for an ExoPlayer `Player`. The bar holds a seek bar with buffered
 * progress and markers, elapsed and total time labels, a floating time label over the thumb, and
 * quality and speed labels. Once `setPlayer` registers this view as the player's listener, state
 * changes start a 200 ms loop that refreshes the time and progress while `playWhenReady` holds.
 * Touches on the seek bar pause playback, seek on every move and on release, then resume. Seeks go
 * to the `OnVideoProgressChange` listener when one is set, otherwise straight to the player.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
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
import com.elberex.core.R
import com.elberex.core.invisible
import com.elberex.core.string
import com.elberex.core.visible
import com.google.android.exoplayer2.Player

class PlayerControlBottomBarView : FrameLayout, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
    Player.EventListener, View.OnTouchListener {

    /**
     * With attachToRoot true, `inflate` returns this view itself, so the lookups below search its
     * inflated children.
     */
    private val control = LayoutInflater.from(context)
        .inflate(R.layout.layout_video_control, this, true)

    private val progressView: VideoSeekBar by lazy {
        control.findViewById<VideoSeekBar>(R.id.progress)
    }

    private val bottomControl: ConstraintLayout by lazy {
        control.findViewById<ConstraintLayout>(R.id.bottom_control)
    }

    private val currentTime: TextView by lazy {
        control.findViewById<TextView>(R.id.current_time)
    }

    private val quality by lazy {
        control.findViewById<TextView>(R.id.quality)
    }

    private val speedView by lazy {
        control.findViewById<TextView>(R.id.speed)
    }

    private val durationView by lazy {
        control.findViewById<TextView>(R.id.duration)
    }

    private val timeView by lazy {
        control.findViewById<TextView>(R.id.time)
    }

    private val textHd: String by lazy {
        context.string(R.string.learn_video_hd)
    }

    private val textSd: String by lazy {
        context.string(R.string.learn_video_sd)
    }

    /**
     * Label width saved by the last `setCurrentTime`; `getCurrentTimePositionX` centres with it,
     * so it is 0 on the first call.
     */
    private var widthCurrentTimeView = 0

    private var clickListener: OnClickListener? = null
    private var player: Player? = null
    private var onProgressChangeListener: OnVideoProgressChange? = null
    /**
     * Because -1 / 1000 truncates to 0, positions under one second report nothing until the whole
     * second changes.
     */
    private var lastVideoPosition: Long = -1L
    private var showBuffering = true
    private var lastPlayState = false

    /**
     * Reposts only while `playWhenReady` is true, so the loop stops by itself on pause and
     * `onPlayerStateChanged` restarts it.
     */
    private val updateProgressRunnable = Runnable {
        player?.let { player ->
            if (player.playWhenReady) {
                updateTime()
                runLoop()
            }
        }
    }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(
        context,
        attributeSet,
        style
    ) {
        prepare()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending tick so the loop does not keep touching the player once the view is
        // off screen.
        removeCallbacks(updateProgressRunnable)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onSeekProcessed() {
        updateTime()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Saves the play state so `onStopTrackingTouch` can restore it after the drag.
        player?.let { player ->
            lastPlayState = player.playWhenReady
            player.playWhenReady = false
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        player?.let { player ->
            player.playWhenReady = lastPlayState
            // The multiplication runs in Long before dividing, e.g. duration 120000 ms, progress
            // 250, max 1000 gives 30000 ms.
            val seekPosition = player.duration * seekBar.progress / seekBar.max
            if (onProgressChangeListener == null) {
                player.seekTo(seekPosition)
            } else {
                onProgressChangeListener?.seekTo(seekPosition)
            }

            setCurrentInvisible()
        }

    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action

        setCurrentVisible()

        // Maps the raw touch x onto the seek bar's range, e.g. width 1040 with paddings 20 and 20,
        // x = 500 gives 500 / 1000 * 1000 = 500.
        val position = event.x / (progressView.width - progressView.paddingLeft - progressView.paddingRight) * progressView.max
        val progress = position.toInt()
        // Down only moves the thumb and pauses; no seek happens until a move or up event.
        if (action == MotionEvent.ACTION_DOWN) {
            progressView.progress = progress
            player?.playWhenReady = false

            setCurrentTime()

            bottomControl.invisible()
        }

        if (action == MotionEvent.ACTION_MOVE) {
            progressView.progress = progress
            player?.let { player ->
                val seekPosition = player.duration * progressView.progress / progressView.max
                if (onProgressChangeListener == null) {
                    player.seekTo(seekPosition)
                } else {
                    onProgressChangeListener?.seekTo(seekPosition)
                }

                // Notifies the listener on every move, and playback is kept paused during the
                // drag.
                onProgressChangeListener?.onSeekInProcess()
                player.playWhenReady = false
            }

            setCurrentTime()

            bottomControl.invisible()
        }

        if (action == MotionEvent.ACTION_UP) {
            player?.let { player ->
                player.playWhenReady = true
                val seekPosition = player.duration * progressView.progress / progressView.max
                if (onProgressChangeListener == null) {
                    player.seekTo(seekPosition)
                } else {
                    onProgressChangeListener?.seekTo(seekPosition)
                }

                onProgressChangeListener?.onSeekFinish()

                setCurrentInvisible()
            }

            bottomControl.visible()
        }

        // Returning true consumes every event, so the SeekBar's own touch handling never runs.
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    /**
     * Replaces the View's normal click handling, so the quality and speed labels forward their
     * clicks to this listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // Refreshes time and buffer once even when paused, since the loop only runs while playing.
        player?.let { player ->
            setTime(player.currentPosition, player.duration)
            setBufferPosition(player.bufferedPosition)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Restarts the loop on any state change; the runnable decides whether to keep going.
        runLoop()
    }

    fun setOnProgressChangeListener(l: OnVideoProgressChange) {
        onProgressChangeListener = l
    }

    fun setPlayer(newPlayer: Player) {
        // Skipping the same player avoids registering this listener twice.
        if (player == newPlayer) {
            return
        }
        player?.removeListener(this)
        player = newPlayer
        newPlayer.addListener(this)
    }

    fun setSd() {
        quality.text = textSd
    }

    fun setHd() {
        quality.text = textHd
    }

    fun setSpeed(speed: String) {
        speedView.text = speed
    }

    companion object {
        const val MAX_PROGRESS = 1000
    }

    fun setCurrentTime() {
        player?.let { player ->
            val positionX = getCurrentTimePositionX(progressView.progress, progressView.max)
            currentTime.x = positionX.toFloat()
            // Seconds come from whole-second duration, e.g. duration 95500 ms gives 95 s, and
            // progress 500 gives 95 * 500 / 1000 = 47 s.
            val time = player.duration / 1000L * progressView.progress / MAX_PROGRESS
            currentTime.text = DateUtils.formatElapsedTime(time)
            widthCurrentTimeView = currentTime.width
        }
    }

    // Places the current time label over the thumb, clamped to the parent's bounds
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {
        // Guards the division by `max` below.
        if (max == 0) return 0
        val thumb = progressView.thumb
        val bound = thumb.bounds

        val parent = currentTime.parent as ViewGroup
        val params = currentTime.layoutParams as MarginLayoutParams

        val left = currentTime.left
        val rightParent = parent.width - parent.paddingRight - params.rightMargin
        val thumbOffset = progressView.thumbOffset

        val progressLeft = progressView.left + thumbOffset
        val progressRight = progressView.right - thumbOffset

        // Centres the label on the thumb's proportional spot, e.g. track 40..1040, progress 250 of
        // 1000, label width 100 gives 40 + 250 - 50 = 240.
        val currentX =
            progressLeft + (progressRight - progressLeft) * (progress.toFloat() / max.toFloat()) - currentTime.width / 2f
        val rightCurrentX = currentX + currentTime.width

        // When the label fits, its position comes from the thumb's bounds centre; otherwise it is
        // pinned to the label's left edge or to the parent's right edge.
        if (currentX >= left && rightCurrentX <= rightParent) {
            val size = (bound.right - bound.left)
            return bound.right - size / 2 + progressView.paddingLeft - widthCurrentTimeView / 2
        } else if (currentX < left) {
            return left
        } else {
            return rightParent - currentTime.width
        }
    }

    fun showQualityToggle() {
        quality.visibility = View.VISIBLE
    }

    fun hideQualityToggle() {
        quality.visibility = View.GONE
    }

    fun setTime(milliseconds: Long, duration: Long) {
        // An unknown duration (ExoPlayer's C.TIME_UNSET is negative) leaves the labels and
        // progress untouched.
        if (duration < 0) {
            return
        }

        // `formatElapsedTime` takes seconds, hence the division by 1000.
        timeView.text = DateUtils.formatElapsedTime(milliseconds / 1000)
        durationView.text = " / ${DateUtils.formatElapsedTime(duration / 1000)}"
        progressView.progress = getProgressPercent(milliseconds)
    }

    fun addMarker(positionMs: Long) {
        // Needs a player because the marker's place is a fraction of `player.duration`.
        player?: return
        progressView.addMarker(getProgressPercent(positionMs))
    }

    fun clearMarkers() {
        progressView.clearMarkers()
    }

    fun showBuffering(show: Boolean) {
        // Hiding also clears the current buffer bar, and `setBufferPosition` then skips updates.
        if (!show) progressView.secondaryProgress = 0
        showBuffering = show
    }

    fun prepare() {
        // Every constructor calls this, so the touch and click wiring and the `MAX_PROGRESS` range
        // are in place before any player is set.
        progressView.setOnTouchListener(this)
        quality.setOnClickListener(this)
        speedView.setOnClickListener(this)
        // setCurrentTime's per-mille arithmetic depends on this value.
        progressView.max = MAX_PROGRESS
    }

    private fun updateTime(){
        player?.let { player ->
            setTime(player.currentPosition, player.duration)
            setBufferPosition(player.bufferedPosition)
            // Compares whole seconds so `onProgressChanged` fires at most once per second of
            // playback.
            if (player.currentPosition/1000 != lastVideoPosition/1000) {
                lastVideoPosition = player.currentPosition
                onProgressChangeListener?.onProgressChanged(lastVideoPosition)
            }
        }
    }

    private fun setBufferPosition(position: Long) {
        if (!showBuffering) {
            return
        }

        progressView.secondaryProgress = getProgressPercent(position)
    }

    private fun runLoop() {
        // Removing first keeps at most one pending tick, however often this is called.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200L)
    }

    private fun getProgressPercent(positionMillis: Long): Int {
        // Scales a position to the seek bar's range, e.g. 30000 of 120000 ms with max 1000 gives
        // 250; with no player the result is 0.
        return player?.let { player ->
            return ((positionMillis.toFloat() / player.duration) * progressView.max).toInt()
        } ?: 0
    }

    fun setCurrentVisible() {
        currentTime.visible()
    }

    fun setCurrentInvisible() {
        currentTime.invisible()
    }
}
