/*
 * Shows a full-screen video player built on ExoPlayer and forwards the user's actions to a
 * presenter, which calls back into the public methods here. bindView attaches the single player
 * instance to the player view and the bar views, registers the event, video and touch listeners,
 * and starts hardware volume-key listening. setSource loads a progressive stream; the player's
 * timeline and state callbacks then report prepared, progress, loading and end to the presenter.
 * State shared across callbacks covers the prepared flag, the current speed label and touch
 * timestamps. destroy must come last: it releases the player and drops the volume listener.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HdQualityComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.PlayerControlVolumeBarView
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.math.absoluteValue

/**
 * Generic over its own type S and its presenter P so that subclasses keep typed access to their
 * presenter; also receives hardware volume-key events through VolumeChangeListener.
 */
open class ExoPlayerVideoView<S : ExoPlayerVideoView<S, P>, P : ExoPlayerVideoPresenter<P, *, S, *, *>> :
        BaseDetailsView<P>(), VolumeChangeListener {

    companion object {
        const val RESET_TIME = 3000L
        const val SEEK_MS = 5000L
        /**
         * Longest gap in milliseconds between a touch release and the next touch down for the
         * second touch to count as a double tap; also how long after the last release the
         * double-tap seek overlay stays up.
         */
        const val DOUBLE_CLICK_DELAY_MS = 300L
        const val QUALITY = "QUALITY"
        const val SPEED = "SPEED"

        /**
         * The speed labels are both the text shown to the user and the keys that changeSpeed and
         * setSpeed match exactly, so editing one changes which saved or tapped value maps to which
         * rate.
         */
        const val SPEED_0_5_X = "0,5×"
        const val SPEED_0_75_X = "0,75×"
        const val SPEED_1_X = "1×"
        const val SPEED_1_25_X = "1,25×"
        const val SPEED_1_5_X = "1,5×"
        const val SPEED_1_75_X = "1,75×"
        const val SPEED_2_X = "2×"
    }

    enum class VolumeState {
        VOLUME_FULL,
        VOLUME_MEDIUM,
        VOLUME_NONE,
        VOLUME_UNDEF
    }

    /**
     * Taken from the app's assembly; this view registers itself in bindView and unregisters in
     * destroy.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager = BaseApp.getApplication().assembly.getInstance(
            VolumeStateChangeManager::class.java)

    /**
     * All view lookups are lazy and go through root, so they can be used only once the layout has
     * been inflated.
     */
    open val toolbar : ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.video_top_bar)
    }

    private val videoCenterControl: PlayerControlCenterBarView by lazy {
        root.findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
    }

    private val controlsCenter: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.controls_center)
    }

    private val centerButtonFrame: FrameLayout by lazy {
        root.findViewById<FrameLayout>(R.id.center_button_frame)
    }

    private val videoSeekForward: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.video_seek_forward)
    }

    private val videoSeekPrev: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.video_seek_prev)
    }

    private val videoBottomControl: PlayerControlBottomBarView by lazy {
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control)
    }

    private val videoVolumeControl: PlayerControlVolumeBarView by lazy {
        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
    }

    private val shadow: LinearLayout by lazy {
        root.findViewById<LinearLayout>(R.id.shadow)
    }

    private val shadowForward: View by lazy {
        root.findViewById<View>(R.id.shadow_forward)
    }

    private val shadowPrev: View by lazy {
        root.findViewById<View>(R.id.shadow_prev)
    }

    private val videoBuffering: FrameLayout by lazy {
        root.findViewById<FrameLayout>(R.id.video_buffering)
    }

    private val controlsSh: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.controls_sh)
    }

    /**
     * Nullable, and every use goes through a safe call, so the screen still works when the layout
     * has no such view.
     */
    protected val seekCanNot: TextView? by lazy {
        root.findViewById<TextView>(R.id.seek_can_not)
    }

    private var trackSelector: TrackSelector = DefaultTrackSelector()
    /**
     * Created when the view is constructed and shared by all sources loaded through setSource. The
     * load control sets a 50 s minimum and maximum buffer, 2.5 s buffered before playback starts
     * and 5 s after a rebuffer. destroy releases it.
     */
    protected var player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            BaseApp.getApplication().assembly.getInstance(Context::class.java),
            DefaultTrackSelector(), DefaultLoadControl.Builder()
            .setBufferDurationsMs(50000, 50000, 2500, 5000)
            .createDefaultLoadControl())

    private val videoView: PlayerView by lazy {
        root.findViewById<PlayerView>(R.id.video_view)
    }

    private val gestureControlView: View by lazy {
        root.findViewById<View>(R.id.gesture_control)
    }

    private val seekPrevSh: RewindInfinityView by lazy {
        root.findViewById<RewindInfinityView>(R.id.seek_prev_sh)
    }

    private val videoSeekPrevSh: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.video_seek_prev_sh)
    }

    private val videoSeekForwardSh: ConstraintLayout by lazy {
        root.findViewById<ConstraintLayout>(R.id.video_seek_forward_sh)
    }

    private val centerButtonFrameSh: FrameLayout by lazy {
        root.findViewById<FrameLayout>(R.id.center_button_frame_sh)
    }

    private val seekForwardSh: RewindInfinityView by lazy {
        root.findViewById<RewindInfinityView>(R.id.seek_forward_sh)
    }

    /**
     * Label of the active playback rate; changeSpeed and setSpeed update it, and the speed sheet
     * uses it to mark the selected row.
     */
    private var currentSpeed: String= SPEED_1_X

    /**
     * setSource clears it, the first timeline change with a known duration sets it, and the end of
     * the video clears it, so onVideoPrepared and onVideoEnd each fire at most once per source.
     */
    private var prepared = false
    /**
     * Window index saved by pause and used by applySeekTo; it stays 0 until pause is first called.
     */
    private var resumeWindow = 0
    var audioManager: AudioManager? = null
    /**
     * Volume and finger Y taken at ACTION_DOWN; ACTION_MOVE measures the swipe from these values.
     */
    var initVolume = 0
    var initY = 0F
    /**
     * initTouchTime and lastTouchTime are set on each touch release; currentTouchTime holds the
     * latest touch down. These drive double-tap detection and the overlay timeout.
     */
    var initTouchTime = 0L
    var currentTouchTime = 0L
    var lastTouchTime = 0L

    private var dialogNetworkGone: AlertDialog? = null
    /**
     * Run once when the first frame renders and then cleared, so it never runs twice.
     */
    private var resumeRunnable: Runnable? = null
    private var qualityDialog: AlertDialog? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Open so that subclasses can show more controls when the bars come back after a seek.
     */
    open fun visibleControls() {
        visible(toolbar)
        visible(videoCenterControl)
        visible(videoBottomControl)
    }

    /**
     * fillAfter keeps the final alpha after the animation ends, so the view stays faded out (or
     * in) instead of snapping back.
     */
    val animationDisappearance = AlphaAnimation(1.0f, 0.0f).apply {
        duration = 500
        fillAfter = true
    }

    val animationAppearance = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 500
        fillAfter = true
    }

    /**
     * Works as a 3-second timer for the volume bar: every touch release and volume key restarts it
     * from its current value, and when it finishes the bar is hidden.
     */
    val volumeControlAnimation = ValueAnimator().apply {
        duration = 3000
        setFloatValues(0.0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                gone(videoVolumeControl)
            }
        })
    }

    /**
     * Fades the control layer's alpha. hideControls and showControls start it from the current
     * animated value, so reversing in the middle of a fade continues smoothly: a hide stopped at
     * 0.4 followed by a show animates 0.4 to 1.0.
     */
    open val controlAnimation = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        setFloatValues(1.0f)
        addUpdateListener {
            val value: Float = it.animatedValue as Float
            toolbar.alpha = value
            videoCenterControl.alpha = value
            videoBottomControl.alpha = value
            shadow.alpha = value
            controlsCenter.alpha = value
            centerButtonFrame.alpha = value
            videoSeekForward.alpha = value
            videoSeekPrev.alpha = value
            // When the value reaches exactly 0, all control views become GONE and the buffering
            // indicator is fully shown. Any other value restores visibility once, when the center
            // bar is still GONE, and hides the buffering indicator.
            when (value) {
                0.0f -> {
                    gone(toolbar)
                    gone(videoCenterControl)
                    gone(videoBottomControl)
                    gone(shadow)
                    gone(controlsCenter)
                    gone(centerButtonFrame)
                    gone(videoSeekForward)
                    gone(videoSeekPrev)
                    videoBuffering.alpha = 1.0f
                }
                else -> {
                    if (videoCenterControl.visibility == View.GONE) {
                        visible(toolbar)
                        // Copies the toolbar's visibility, which was just set to visible on the
                        // line above.
                        videoCenterControl.visibility = toolbar.visibility
                        visible(videoBottomControl)
                        visible(shadow)
                        visible(controlsCenter)
                        visible(centerButtonFrame)
                        visible(videoSeekForward)
                        visible(videoSeekPrev)
                        videoBuffering.alpha = 0.0f
                    }
                }
            }
        }
    }

    /**
     * Dispatches by the clicked view's id; clicks on any other id are ignored.
     */
    open val bottomControlClickListener = View.OnClickListener {
        when (it.id) {
            R.id.quality -> presenter.onQualityClick()
            R.id.speed -> presenter.onSpeedClick()
        }
    }

    private val playerControlCenterBarClickListener = object : PlayerControlCenterBarClickListener {
        override fun resetHideBarsTime() {
            presenter.resetHideBarsTime()
        }

        override fun onSeekTo(timeMs : Long, direction : ScreenArea, isSeekByOneTap : Boolean) {
            // The current playWhenReady is passed along so that the presenter can keep the play or
            // pause state across the seek.
            presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
        }
    }

    /**
     * Callbacks from the bottom bar's progress control. They also tidy transient overlays each
     * time progress is reported.
     */
    open val bottomControlProgressChangeListener = object : OnVideoProgressChange {

        override fun onProgressChanged(timeMs: Long) {
            presenter.onProgressChanged(timeMs)
            // Loading counts as true when nothing is buffered beyond the playhead.
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            val currentTimeMillis = System.currentTimeMillis()
            // Once playback is running, the "cannot seek" message and its shadow are taken down.
            if (player.playWhenReady) {
                if (seekCanNot?.visibility == View.VISIBLE) {
                    seekCanNot?.let { invisible(it) }
                    invisible(shadow)
                }
            }

            // Hides the double-tap overlay once the gap since the last release passes the
            // double-click delay. For example, with a release at 1000 ms, a report at 1250 ms
            // keeps it and a report at 1350 ms hides it.
            if (currentTimeMillis - lastTouchTime > DOUBLE_CLICK_DELAY_MS) {
                if (controlsSh.visibility == View.VISIBLE) {
                    hideButtonPrev()
                    hideShadowPrev()
                    hideButtonForward()
                    hideShadowForward()
                    invisible(controlsSh)
                }
            }
        }

        override fun seekTo(timeMs: Long) {
            // Named arguments leave direction and one-tap to the presenter's default values.
            presenter.onSeekTo(
                    timeMs,
                    playWhenReady = player.playWhenReady
            )
        }

        // While the user drags the progress bar, the top and center controls are hidden and the
        // hide timer is reset so the bars do not fade out during the drag.
        override fun onSeekInProcess() {
            invisible(toolbar)
            invisible(videoCenterControl)
            invisible(shadow)
            presenter.resetHideBarsTime()
        }

        override fun onSeekFinish() {
            visibleControls()
            visible(shadow)
            hideSeekCanNot()
        }
    }

    /**
     * Every player state change pushes the play state, position and loading flag to the presenter
     * and syncs the play/pause icon.
     */
    private val playerEventListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            if (prepared) {
                // The end is reported only for a prepared source whose position has reached its
                // duration in STATE_ENDED. Clearing prepared stops later callbacks from reporting
                // the end again.
                if (player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                    presenter.onVideoEnd()
                    prepared = false
                }
            }
            videoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            // ExoPlayer reports a negative duration (C.TIME_UNSET) until it is known, so
            // preparation is reported on the first timeline change with a real duration.
            if (!prepared && player.duration >= 0) {
                presenter.onVideoPrepared()
                prepared = true
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }

    private val videoListener = object : VideoListener {
        override fun onRenderedFirstFrame() {
            resumeRunnable?.let { it.run() }
            resumeRunnable = null
        }
    }

    // Single tap toggles controls, double tap on a side seeks, vertical swipe changes the volume
    open var gestureTouchListener = View.OnTouchListener { view, event ->
        when (event.action) {
            // A touch down more than the double-click delay after the previous release is a single
            // tap and goes to the presenter. Otherwise it is a double tap: the controls vanish at
            // once and the x position, converted to dp, picks a side to seek. For example, a
            // release at 10000 ms and a down at 10200 ms gives 200 ms, which counts as a double
            // tap. The first touch ever is always a single tap, because initTouchTime starts at 0.
            MotionEvent.ACTION_DOWN -> {
                currentTouchTime = System.currentTimeMillis()

                if (currentTouchTime > initTouchTime + DOUBLE_CLICK_DELAY_MS) {
                    presenter?.onVideoClick()
                } else {
                    hideControlsWithoutAnim()
                    val screenArea = detectClickArea(pxToDp(event.x.toInt()))
                    // A double tap in the center area does nothing.
                    when (screenArea) {
                        ScreenArea.LEFT -> {
                            videoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        }
                        ScreenArea.RIGHT -> {
                            videoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        }
                        else -> {
                        }
                    }
                }
                // The baseline for a possible volume swipe is recorded on every touch down.
                initY = event.y
                audioManager?.let {
                    initVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Restarts the volume bar's hide timer from its current value.
                volumeControlAnimation.apply {
                    val animatedValue: Float = getAnimatedValue() as Float
                    this.setFloatValues(animatedValue, 0.0f)
                    start()
                }
                // Release time feeds the double-tap check on the next touch down and the overlay
                // timeout in the progress listener.
                initTouchTime = System.currentTimeMillis()
                lastTouchTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {

                val currentY = event.y

                // Volume changes only for touches that began more than 80 dp below the top of the
                // gesture view and have moved more than 20 dp vertically.
                if (initY > dpToPx(80f) &&
                        (initY - currentY).absoluteValue > dpToPx(20f)) {

                    // Upward movement is positive. Moving half of the gesture view's height
                    // changes this fraction by 1.0.
                    var newVolume: Float = (initY - currentY) / volumeSwipeHeight
                    visible(videoVolumeControl)

                    audioManager?.let {
                        val max: Int = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // Maps the start fraction plus the swipe fraction back to a stream index
                        // and scales it down by 1.5. For example, max 15, start 6 and a swipe of
                        // 0.2 give (0.4 + 0.2) * 15 / 1.5 = 6.
                        it.setStreamVolume(AudioManager.STREAM_MUSIC,
                                           ((initVolume / max.toFloat() + newVolume) * max / 1.5).toInt(), 0)
                        val volumePercent = videoVolumeControl.getCurrentVolumePercentage(it)

                        videoVolumeControl.setupVolumeIndicator(volumePercent)
                        videoVolumeControl.setVolumeLevel(volumePercent)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(
                                volumePercent)
                    }
                }
            }
        }
        true
    }

    /**
     * Handles hardware volume keys: the music stream moves one step, the indicator is refreshed
     * and the hide timer restarts. Any other change type is ignored.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        when (type) {
            VolumeChangeType.VOLUME_UP -> {
                visible(videoVolumeControl)

                audioManager?.let {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, Int.MIN_VALUE)

                    val volumePercent = videoVolumeControl.getCurrentVolumePercentage(it)
                    videoVolumeControl.setupVolumeIndicator(volumePercent)
                    videoVolumeControl.setVolumeLevel(volumePercent)
                    videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(
                                volumePercent)
                }

                volumeControlAnimation.apply {
                    val animatedValue: Float = getAnimatedValue() as Float
                    this.setFloatValues(animatedValue, 0.0f)
                    start()
                }
            }

            VolumeChangeType.VOLUME_DOWN -> {
                visible(videoVolumeControl)

                audioManager?.let {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, Int.MIN_VALUE)

                    val volumePercent = videoVolumeControl.getCurrentVolumePercentage(it)
                    videoVolumeControl.setupVolumeIndicator(volumePercent)
                    videoVolumeControl.setVolumeLevel(volumePercent)
                    videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(
                                volumePercent)
                }

                volumeControlAnimation.apply {
                    val animatedValue: Float = getAnimatedValue() as Float
                    this.setFloatValues(animatedValue, 0.0f)
                    start()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Wires the player into the player view and both control bars, then registers the listeners.
     * Playback is requested with playWhenReady, but it only starts once setSource prepares a
     * source, and setSource turns playWhenReady off again.
     */
    override fun bindView(view: View) {
        volumeStateChangeManager.addListener(this)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        videoView.player = player
        videoBottomControl.setPlayer(player)
        videoBottomControl.setOnClickListener(bottomControlClickListener)
        videoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)
        videoCenterControl.setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
        videoCenterControl.setPlayer(player)
        player.addListener(playerEventListener)
        player.playWhenReady = true
        player.addVideoListener(videoListener)
        // All taps and swipes on the video pass through this view's touch listener.
        gestureControlView.setOnTouchListener(gestureTouchListener)

        toolbar.setNavigationOnClickListener { presenter.back() }

        // Inflates the toolbar menu from menuResourceId and routes its item clicks to
        // onMenuItemSelected.
        inflateMenu(menuResourceId)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
    }

    /**
     * Only one of the two side shadows is visible at a time; showing one hides the other.
     */
    fun showShadowForward() {
        invisible(shadowPrev)
        visible(shadowForward)
    }

    fun hideShadowForward() {
        invisible(shadowForward)
    }

    fun showShadowPrev() {
        visible(shadowPrev)
        invisible(shadowForward)
    }

    fun hideShadowPrev() {
        invisible(shadowPrev)
    }

    /**
     * Replaces the normal center controls with the double-tap overlay for rewinding. The arrow
     * animation starts only if it is not already running, so repeated taps do not restart it. The
     * progress listener hides the overlay after the double-click delay.
     */
    fun showButtonPrev() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)
        seekPrevSh.isForward = false
        if (!seekPrevSh.isAnimateInProcess) {
            seekPrevSh.start()
        }
        visible(videoSeekPrevSh)
        invisible(videoSeekForwardSh)
        invisible(centerButtonFrameSh)
        invisible(videoSeekPrev)
        invisible(videoSeekForward)
        invisible(centerButtonFrame)
    }

    /**
     * Same as showButtonPrev, but for the forward side.
     */
    fun showButtonForward() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)
        invisible(videoSeekPrevSh)
        seekForwardSh.isForward = true
        if (!seekForwardSh.isAnimateInProcess) {
            seekForwardSh.start()
        }
        visible(videoSeekForwardSh)
        invisible(centerButtonFrameSh)
        invisible(videoSeekPrev)
        invisible(videoSeekForward)
        invisible(centerButtonFrame)
    }

    fun hideButtonPrev() {
        invisible(videoSeekPrevSh)
    }

    fun hideButtonForward() {
        invisible(videoSeekForwardSh)
    }

    override fun getLayoutId(): Int = R.layout.screen_video_player_exo

    /**
     * Full-screen mode is turned on each time the screen is shown and cleared again in hided.
     */
    override fun showed() {
        super.showed()

        initFullScreenMode()
    }

    /**
     * Open so that subclasses can apply their own full-screen setup.
     */
    open fun initFullScreenMode() {
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun inflateMenu(resId: Int) {
        toolbar.inflateMenu(resId)
    }

    override fun hided() {
        super.hided()
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun fadeInProgress() {
        videoCenterControl.fadeInProgress()
    }

    override fun fadeOutProgress() {
        videoCenterControl.fadeOutProgress()
    }

    /**
     * Builds a progressive (non-adaptive) source from the given URI string and prepares the player
     * without resetting position or state. It then leaves playback paused and clears prepared, so
     * that the next timeline change reports onVideoPrepared again.
     */
    fun setSource(path: String) {
        val factory = DefaultDataSourceFactory(context, Util.getUserAgent(context,
                                                                          context.packageName))

        val mediaSource = ProgressiveMediaSource.Factory(
                factory).createMediaSource(Uri.parse(path))

        player.prepare(mediaSource, false, false)
        player.playWhenReady = false
        prepared = false
    }

    /**
     * After release the player cannot be used again, so no player method may be called after
     * destroy.
     */
    override fun destroy() {
        super.destroy()
        volumeStateChangeManager.removeListener(this)
        player.release()
    }

    fun play() {
        player.playWhenReady = true
    }

    fun pause() {
        // Saves the current window for later use by applySeekTo.
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false
    }


    /**
     * Half of the gesture view's height; it is the swipe distance that counts as a full 1.0 volume
     * fraction.
     */
    val volumeSwipeHeight: Float
        get() {
            return gestureControlView.getHeight() / 2.0F
        }

    /**
     * Divides the screen width into left, center and right bands around the middle. x must be in
     * dp. The width comes from the display converted to dp, and the margin is a sixth of
     * root.width. For example, with a width of 400, a root width of 600 and a margin of 100, x ≤
     * 100 is LEFT, x ≥ 300 is RIGHT and anything else is CENTER. Values below 0 or beyond the
     * width also give CENTER.
     */
    fun detectClickArea(x: Float): ScreenArea {
        val defaultDisplay = activity.windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        val deviceWidth = pxToDp(point.x)
        val margin = root.width / 6
        val rightBoundaryAfterCenter = deviceWidth / 2 + margin
        val leftBoundaryBeforeCenter = deviceWidth / 2.0f - margin

        val inRightSide = rightBoundaryAfterCenter <= x && x <= deviceWidth
        val inLeftSide = 0f <= x && x <= leftBoundaryBeforeCenter

        return when {
            inRightSide -> ScreenArea.RIGHT
            inLeftSide -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Hides the bars at once without touching controlAnimation. Open so that subclasses can hide
     * extra views.
     */
    open fun hideControlsWithoutAnim() {
        invisible(toolbar)
        invisible(videoCenterControl)
        invisible(videoBottomControl)
        invisible(shadow)
    }

    /**
     * Fades from the current alpha down to 0. At 0 the update listener sets the views GONE.
     */
    fun hideControls() {
        controlAnimation.apply {
            val animatedValue: Float = getAnimatedValue() as Float
            this.setFloatValues(animatedValue, 0.0f)
            start()
        }
    }

    /**
     * Fades from the current alpha up to 1; the first non-zero frame restores visibility.
     */
    fun showControls() {
        controlAnimation.apply {
            val animatedValue: Float = getAnimatedValue() as Float
            this.setFloatValues(animatedValue, 1.0f)
            start()
        }
    }

    fun setSd() {
        videoBottomControl.setSd()
    }

    fun setHd() {
        videoBottomControl.setHd()
    }

    fun setSpeedText(speed: String) {
        videoBottomControl.setSpeed(speed)
    }

    fun showQualityToggle() {
        videoBottomControl.showQualityToggle()
    }

    fun hideQualityToggle() {
        videoBottomControl.hideQualityToggle()
    }


    fun applySeekTo(timeMs: Long) {
        // Seeks within the window saved by pause.
        player.seekTo(resumeWindow, timeMs)
    }

    fun showUnableToPlayAlert() {
        // Only one alert is ever built: the reference is never cleared here, so later calls return
        // without showing anything.
        if (dialogNetworkGone != null) {
            return
        }

        // Not cancelable, so the user must confirm with OK, which notifies the presenter.
        dialogNetworkGone = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.learn_video_unble_play_err_alert_title)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    presenter.onAlertDialogNetworkGone()
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    fun hideBuffering() {
        videoBottomControl.showBuffering(false)
    }

    fun showBuffering() {
        videoBottomControl.showBuffering(true)
    }

    open fun setToolbarTitle(title: String) {
        toolbar.setTitle(title)
    }

    /**
     * Lists HD then SD, with the current quality marked. The adapter reports taps to the
     * presenter. Each call replaces bottomSheetDialog, so hideBottomSheet dismisses only the
     * latest sheet.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        bottomSheetDialog =
                BottomSheetDialog(root.context, R.style.BottomSheetDialogRoundGray)
        val adapter = QualityPlayerAdapter(presenter)

        val inflater = LayoutInflater.from(root.context)
        val dialog: View = inflater.inflate(R.layout.dialog_player_chooser, root as ViewGroup, false)
        val title = dialog.findViewById<TextView>(R.id.title)
        title.text = context.resources.getText(R.string.common_quality_text)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val list = ArrayList<ComponentData>()

        ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_hd))
            +HdQualityComponent
            // Identity comparison against the Quality value.
            if (currentQuality === Quality.HD) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_sd))
            +SdQualityComponent
            if (currentQuality === Quality.SD) {
                +IsSelectedComponent
            }
            list.add(this)
        }
        adapter.setItems(list)

        bottomSheetDialog?.setContentView(dialog)
        val behavior = BottomSheetBehavior.from(dialog.parent as View)
        // The peek height is set to the content's measured height once it is shown, so the sheet
        // opens fully expanded.
        bottomSheetDialog?.setOnShowListener {
            behavior.setPeekHeight(dialog.height)
        }
        bottomSheetDialog?.show()

    }

    /**
     * Lists the seven speed labels in ascending order and marks the one equal to currentSpeed.
     */
    fun showChooserSpeedBottomSheet() {
        bottomSheetDialog =
                BottomSheetDialog(root.context, R.style.BottomSheetDialogRoundGray)
        val adapter = SpeedPlayerAdapter(presenter)

        val inflater = LayoutInflater.from(root.context)
        val dialog: View = inflater.inflate(R.layout.dialog_player_chooser, root as ViewGroup, false)
        val title = dialog.findViewById<TextView>(R.id.title)
        title.text = context.resources.getText(R.string.common_speed_text)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val list = ArrayList<ComponentData>()


        ComponentData().apply {
            +TitleComponent(SPEED_0_5_X)
            if (currentSpeed == SPEED_0_5_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_0_75_X)
            if (currentSpeed == SPEED_0_75_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_1_X)
            if (currentSpeed == SPEED_1_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_1_25_X)
            if (currentSpeed == SPEED_1_25_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_1_5_X)
            if (currentSpeed == SPEED_1_5_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_1_75_X)
            if (currentSpeed == SPEED_1_75_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        ComponentData().apply {
            +TitleComponent(SPEED_2_X)
            if (currentSpeed == SPEED_2_X) {
                +IsSelectedComponent
            }
            list.add(this)
        }

        adapter.setItems(list)

        bottomSheetDialog?.setContentView(dialog)
        val behavior = BottomSheetBehavior.from(dialog.parent as View)
        bottomSheetDialog?.setOnShowListener {
            behavior.setPeekHeight(dialog.height)
        }
        bottomSheetDialog?.show()

    }

    fun hideBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Reads the tapped row's title and maps it to a rate. A missing or unknown title falls back to
     * 1.0 and leaves currentSpeed and the label unchanged. In every case the sheet is closed.
     */
    fun changeSpeed(item: ComponentData) {
        val title = item.data[TitleComponent::class.java] as? TitleComponent

        var speed = 1.0F

        when (title?.title) {
            SPEED_1_X -> {
                speed = 1.0F
                currentSpeed = SPEED_1_X
            }
            SPEED_1_5_X -> {
                speed = 1.5F
                currentSpeed = SPEED_1_5_X
            }
            SPEED_1_25_X -> {
                speed = 1.25F
                currentSpeed = SPEED_1_25_X
            }
            SPEED_1_75_X -> {
                speed = 1.75F
                currentSpeed = SPEED_1_75_X
            }
            SPEED_0_5_X -> {
                speed = 0.5F
                currentSpeed = SPEED_0_5_X
            }
            SPEED_2_X -> {
                speed = 2.0F
                currentSpeed = SPEED_2_X
            }
            SPEED_0_75_X -> {
                speed = 0.75F
                currentSpeed = SPEED_0_75_X
            }
        }

        val param = PlaybackParameters(speed)
        // The bottom bar's text is updated only when the row has a title.
        title?.title?.let { setSpeedText(it) }
        player.playbackParameters = param

        hideBottomSheet()

    }

    /**
     * The quality switch itself is left to the presenter; this only forwards the row and closes
     * the sheet.
     */
    fun changeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)

        hideBottomSheet()
    }

    /**
     * Offers to switch to the other quality. With HD current, the message is formatted with (HD,
     * SD), the positive button moves to SD and the negative button stays on HD. The dialog is not
     * cancelable, so the user must pick one, and either button clears qualityDialog.
     */
    fun showQualityDialog(currentQuality: Quality) {

        val textSD = context.getString(R.string.learn_video_sd)
        val textHD = context.getString(R.string.learn_video_hd)
        val hd = currentQuality === Quality.HD
        val currentQualityText = if (hd) textHD else textSD
        val newQualityText = if (hd) textSD else textHD
        val newQuality = if (hd) Quality.SD else Quality.HD

        qualityDialog = MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setMessage(
                        context.getString(R.string.common_videoplay_dif_quality_alert_text).format(
                                currentQualityText, newQualityText
                        )
                )
                .setPositiveButton(
                        context.string(R.string.learn_player_quality_watch_button,
                                       newQualityText)) { _, _ ->
                    presenter.onQualityDialogAcceptClick(newQuality)
                    qualityDialog = null
                }
                .setNegativeButton(
                        context.string(R.string.learn_player_quality_watch_button,
                                       currentQualityText)) { _, _ ->
                    presenter.onQualityDialogCancelClick(currentQuality)
                    qualityDialog = null
                }.show()
    }

    /**
     * Shows the "cannot seek" message over a shadow and hides the center control. The progress
     * listener removes it once playback is running.
     */
    fun showSeekCanNot() {
        seekCanNot?.let { visible(it) }
        visible(shadow)
        invisible(videoCenterControl)
    }

    fun hideSeekCanNot() {
        seekCanNot?.let { invisible(it) }
        invisible(shadow)
        visible(videoCenterControl)
    }

    /**
     * Negative (C.TIME_UNSET) until the player knows the duration.
     */
    fun getDuration(): Long {
        return player.duration
    }

    /**
     * Restores a saved speed label. Null or an unknown label sets the rate to 1.0 and leaves
     * currentSpeed unchanged. Any non-null label, even an unknown one, is still written to the
     * bottom bar.
     */
    fun setSpeed(saveSpeed: String?) {

        var speed = 1.0F
        when (saveSpeed) {
            SPEED_1_X -> {
                speed = 1.0F
                currentSpeed = SPEED_1_X
            }
            SPEED_1_5_X -> {
                speed = 1.5F
                currentSpeed = SPEED_1_5_X
            }
            SPEED_1_25_X -> {
                speed = 1.25F
                currentSpeed = SPEED_1_25_X
            }
            SPEED_1_75_X -> {
                speed = 1.75F
                currentSpeed = SPEED_1_75_X
            }
            SPEED_0_5_X -> {
                speed = 0.5F
                currentSpeed = SPEED_0_5_X
            }
            SPEED_2_X -> {
                speed = 2.0F
                currentSpeed = SPEED_2_X
            }
            SPEED_0_75_X -> {
                speed = 0.75F
                currentSpeed = SPEED_0_75_X
            }
        }
        val param = PlaybackParameters(speed)
        player.playbackParameters = param

        if (saveSpeed != null) {
            setSpeedText(saveSpeed)
        }

    }

}
