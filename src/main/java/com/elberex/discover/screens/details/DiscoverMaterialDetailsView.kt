/*
 * Drives a media details screen whose single ExoPlayer can be shown in an inline "frame" layout or
 * in a full-screen layout, and routes player events, touch gestures, hardware volume keys and the
 * speed and quality choosers to the presenter. isFullScreen chooses which control set gets volume
 * keys and progress fades, and toFullScreen and toFrame hand the same player from one PlayerView
 * to the other so only one view renders it at a time. Most per-layout view changes are delegated
 * to FramePlayerHelper and FullScreenPlayerHelper. bindView wires every listener and leaves the
 * screen in frame mode, setSource loads a video paused, and destroy releases the player.
 */
package com.elberex.discover.screens.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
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
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.screens.details.frame_player.FramePlayerControlBottomBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerControlCenterBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerHelper
import com.elberex.discover.screens.details.full_screen_player.FullScreenPlayerHelper
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlin.math.abs

class DiscoverMaterialDetailsView :
    BaseDetailsView<DiscoverMaterialDetailsPresenter>(),
    VolumeChangeListener {
    /**
     * Holds the duration, in milliseconds, of the translation used when moving the video between
     * frame and full-screen placement.
     */
    companion object {
        const val ANIM_DURATION_TO_FROM_FRAME:Long = 350L
    }
    /**
     * Both layouts share this one player, built with the application Context from the assembly.
     * The minimum and maximum buffer are both set to DEFAULT_MAX_BUFFER_MS, so loading keeps going
     * until that much media is buffered ahead of the playhead.
     */
    var player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
        BaseApp.getApplication().assembly.getInstance(Context::class.java),
        DefaultTrackSelector(),
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .createDefaultLoadControl()
    )
    /**
     * The helpers are lazy because they need root and activity, which are only read when first
     * used.
     */
    private val framePlayerHelper: FramePlayerHelper by lazy { FramePlayerHelper(root,activity) }
    private val fullScreenPlayerHelper: FullScreenPlayerHelper by lazy { FullScreenPlayerHelper(root,activity) }

    /**
     * Looked up from the core layout ids rather than bound, and given the favorite menu in
     * bindView; setFavoriteIconActive and showFavoriteIconDefault update it alongside
     * frameToolbar.
     */
    val toolbar: ElberexToolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.video_top_bar)}
    private val frameToolbar by bind<ElberexToolbar>(R.id.frame_toolbar)
    private val frameMinimize: ElberexImageComponentView by lazy { root.findViewById<ElberexImageComponentView>(R.id.frame_minimize) }

    //BINDINGS

    //FRAME
    private val frameMainContainer: FrameLayout by bind(R.id.frame_main_container)
    private val frameVideoLayout: ConstraintLayout by bind(R.id.frame_video_layout)
    private val frameVideoView: PlayerView by bind(R.id.frame_video_view)
    private val frameControlsSh: ConstraintLayout by bind(R.id.frame_controls_sh)
    private val frameVideoCenterControl: FramePlayerControlCenterBarView by bind(R.id.frame_video_center_control)
    private val frameShadow: LinearLayout by bind(R.id.frame_shadow)
    private val frameVideoBottomControl: FramePlayerControlBottomBarView by bind(R.id.frame_video_bottom_control)
    private val frameSeekCanNot: TextView by bind(R.id.frame_seek_can_not)
    private val frameSeekForwardSh: RewindInfinityView by bind(R.id.frame_seek_forward_sh)
    private val frameSeekPrevSh: RewindInfinityView by bind(R.id.frame_seek_prev_sh)
    //  text block
    private val frameLikes: AppCompatTextView by bind(R.id.frame_likes)
    private val frameMaterialImage: ElberexImageView by bind(R.id.frame_material_image)
    private val frameTagsList: RecyclerView by bind(R.id.frame_tags_list)
    private val frameComments: AppCompatTextView by bind(R.id.frame_comments)

    //FULL SCREEN
    private val fullVideoContent: FrameLayout by bind(R.id.full_video_content)
    private val videoView: PlayerView by bind(R.id.video_view)
    private val videoBottomControl: PlayerControlBottomBarView by bind(R.id.video_bottom_control)
    private val mainContainer: FrameLayout by bind(R.id.main_container)
    private val shadowTransition: View by bind(R.id.shadow_transition)
    private val videoVolumeControl: PlayerControlVolumeBarView by bind(R.id.video_volume_control)
    private val videoCenterControl: PlayerControlCenterBarView by bind(R.id.video_center_control)
    private val shadow: LinearLayout by bind(R.id.shadow)
    private val seekCanNot: TextView by bind(R.id.seek_can_not)
    private val controlsSh: ConstraintLayout by bind(R.id.controls_sh)

    private val frameVideoContent: LinearLayout by bind(R.id.frame_video_content)

    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    private val minimize: ElberexImageComponentView by bind(R.id.minimize)

    /**
     * Holds the window index saved by pause and reused by applySeekTo, so a seek after a pause
     * targets the same window; it stays 0 until pause runs.
     */
    private var resumeWindow: Int = 0

    /**
     * Set on every full-screen ACTION_UP and compared in bottomControlProgressChangeListener to
     * decide when the double-tap seek overlays have been idle long enough to hide.
     */
    var lastTouchTime = 0L
    /**
     * Holds the time of the last full-screen ACTION_UP; a new ACTION_DOWN within
     * DOUBLE_CLICK_DELAY_MS of it counts as a double tap. currentTouchTime keeps the time of the
     * latest ACTION_DOWN.
     */
    var initTouchTime = 0L
    var currentTouchTime = 0L

    /**
     * Holds the Y position and stream volume captured at ACTION_DOWN, the base from which a
     * vertical drag computes the new volume.
     */
    var initY: Float = 0f
    var initVolume: Int = 0

    /**
     * Decides which control set gets volume keys and progress fades; bindView and toFrame set it
     * false, toFullScreen and the frame minimize button set it true.
     */
    private var isFullScreen: Boolean = false
    /**
     * Holds the speed label currently applied. It must match one of the seven labels the speed
     * chooser and the change-speed methods compare against, or the chooser shows no selected row.
     */
    private var currentSpeed: String = "1×"

    /**
     * Holds the open quality or speed chooser; each show method replaces it and hideBottomSheet
     * dismisses and clears it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Is the frame-listener counterpart of prepared, with the frame touch-timing and volume fields
     * below mirroring the full-screen ones.
     */
    private var framePrepared = false
    var frameLastTouchTime = 0L
    private var frameInitTouchTime = 0L
    private var frameCurrentTouchTime = 0L
    private var frameInitY: Float = 0f
    private var frameInitVolume = 0

    /**
     * Each pending action runs once when its player view reports the first rendered frame, then is
     * cleared.
     */
    private var resumeRunnable: Runnable? = null
    private var frameResumeRunnable: Runnable? = null

    /**
     * Is filled in bindView from the AUDIO_SERVICE system service; while null, touch and key
     * volume changes are skipped.
     */
    var audioManager: AudioManager? = null
    private var frameAudioManager: AudioManager? = null

    /**
     * Both managers come from the assembly and each registers this view in bindView, so
     * volumeChanged may be called from either.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)
    private val frameVolumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)

    /**
     * Fades the full-screen volume indicator. Each volume change restarts it from its current
     * value toward 0, so the indicator stays on screen until 3000 ms pass with no further change,
     * then onAnimationEnd hides it.
     */
    val volumeControlAnimation = ValueAnimator().apply {
        duration = 3000
        // Gives the animator a single float value so that animatedValue is a float when the
        // restart code reads it as Float.
        setFloatValues(0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                videoVolumeControl.gone()
            }
        })
    }

    private var qualityDialog: AlertDialog? = null
    private var dialogNetworkGone: AlertDialog? = null
    private var frameDialogNetworkGone: AlertDialog? = null

    private var prepared = false

    /**
     * Feeds the tag chips in frameTagsList and is created with the presenter on first use.
     */
    private val frameTagsAdapter: ChipsAdapter<DiscoverMaterialDetailsPresenter> by lazy {
        ChipsAdapter(presenter)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_details

    override fun prepareMenu(menu: Menu) {}

    /**
     * In full-screen mode a key press steps the music stream one notch, shows the indicator with
     * the new percentage and restarts its fade timer. In frame mode only the stream volume changes
     * and no indicator is shown. Any other VolumeChangeType does nothing.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        if (isFullScreen) {
            when (type) {
                VolumeChangeType.VOLUME_UP -> {
                    videoVolumeControl.visible()
                    audioManager?.let { manager ->
                        manager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            Int.MIN_VALUE
                        )
                        val volumePercentage = videoVolumeControl.getCurrentVolumePercentage(manager)
                        videoVolumeControl.setupVolumeIndicator(volumePercentage)
                        videoVolumeControl.setVolumeLevel(volumePercentage)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercentage)
                    }
                    // Restarting from the current animated value rather than from a fixed start
                    // avoids a jump when the fade is already running.
                    volumeControlAnimation.setFloatValues(
                        *floatArrayOf(volumeControlAnimation.animatedValue as Float, 0f)
                    )
                    volumeControlAnimation.start()
                }
                VolumeChangeType.VOLUME_DOWN -> {
                    videoVolumeControl.visible()
                    audioManager?.let { manager ->
                        manager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            Int.MIN_VALUE
                        )
                        val volumePercentage = videoVolumeControl.getCurrentVolumePercentage(manager)
                        videoVolumeControl.setupVolumeIndicator(volumePercentage)
                        videoVolumeControl.setVolumeLevel(volumePercentage)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercentage)
                    }
                    volumeControlAnimation.setFloatValues(
                        *floatArrayOf(volumeControlAnimation.animatedValue as Float, 0f)
                    )
                    volumeControlAnimation.start()
                }
                else -> {
                }
            }
        } else {
            when (type) {
                VolumeChangeType.VOLUME_UP -> frameAudioManager?.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    Int.MIN_VALUE
                )
                VolumeChangeType.VOLUME_DOWN -> frameAudioManager?.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    Int.MIN_VALUE
                )
                else -> {
                }
            }
        }
    }

    /**
     * Both click listeners map only the quality and speed ids to the presenter; clicks on other
     * views in the bottom bar are ignored.
     */
    private val bottomControlClickListener = View.OnClickListener {
        when (it.id) {
            com.elberex.core.R.id.quality -> presenter.onQualityClick()
            com.elberex.core.R.id.speed -> presenter.onSpeedClick()
            else -> {
            }
        }
    }

    private val frameBottomControlClickListener = View.OnClickListener {
        when (it.id) {
            R.id.frame_quality -> presenter.onQualityClick()
            R.id.frame_speed -> presenter.onSpeedClick()
            else -> {
            }
        }
    }

    /**
     * Listens for full-screen playback and forwards play state, position and a loading flag to the
     * presenter on every state change. framePlayerEventListener is also registered on the same
     * player, so each event reaches the presenter through both.
     */
    private val playerEventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady : Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            // Treats playback as loading when nothing is buffered past the current position.
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            // The prepared flag lets onVideoEnd fire once per loaded source. It is cleared here
            // and set again only when the timeline next reports a duration.
            if (prepared && player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                presenter.onVideoEnd()
                prepared = false
            }

            videoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        // A duration below 0 means the player does not know it yet, so onVideoPrepared waits until
        // a timeline arrives with a real duration; setSource clears prepared so the next source
        // triggers it again.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!prepared && player.duration >= 0L) {
                presenter.onVideoPrepared()
                prepared = true
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }



    /**
     * Mirrors playerEventListener with framePrepared and the frame center control; both listeners
     * stay attached to the player in either mode.
     */
    private val framePlayerEventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady : Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            if (framePrepared && player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                presenter.onVideoEnd()
                framePrepared = false
            }

            frameVideoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!framePrepared && player.duration >= 0L) {
                presenter.onVideoPrepared()
                framePrepared = true
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }

    /**
     * Passes center-bar seeks to the presenter together with the current playWhenReady, so the
     * presenter can keep the play or pause state across the seek.
     */
    private val playerControlCenterBarClickListener = object : PlayerControlCenterBarClickListener {
        override fun resetHideBarsTime() {
            presenter.resetHideBarsTime()
        }

        override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
            presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
        }
    }

    private val framePlayerControlCenterBarClickListener = object : PlayerControlCenterBarClickListener {
        override fun resetHideBarsTime() {
            presenter.resetHideBarsTime()
        }

        override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
            presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
        }
    }
    /**
     * Handles taps, double taps and vertical volume drags on the full-screen container, and always
     * returns true so it receives the whole gesture.
     */
    var mainTouchListener = View.OnTouchListener { _, event ->
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTouchTime = System.currentTimeMillis()

                // Example with DOUBLE_CLICK_DELAY_MS of D: if the last ACTION_UP set initTouchTime
                // to 1000, a press at 1000 + D + 1 is a single click that toggles the controls,
                // while a press at 1000 + D − 1 hides the controls and seeks on the tapped side.
                if (currentTouchTime > initTouchTime + ExoPlayerVideoView.DOUBLE_CLICK_DELAY_MS) {
                    presenter?.onVideoClick()
                } else {
                    // Only LEFT and RIGHT seek; any other area found by detectClickArea does
                    // nothing beyond hiding the controls.
                    hideControlsWithoutAnim()
                    val area = detectClickArea(pxToDp(x.toInt()))
                    when (area) {
                        ScreenArea.LEFT -> videoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        ScreenArea.RIGHT -> videoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        else -> {
                        }
                    }
                }
                // Records the drag origin and starting volume on every press, so each new drag
                // measures from its own start.
                initY = y
                audioManager?.let { manager ->
                    initVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag changes volume only if it began more than dpToPx(80f) from the top and
                // has moved over dpToPx(20f) vertically, so small jitters and touches near the top
                // bar leave volume alone.
                if (initY > dpToPx(80f) && abs(initY - y) > dpToPx(20f)) {
                    // Dragging up gives a positive fraction, and a drag of volumeSwipeHeight (half
                    // the root height) gives 1.
                    val dragFraction = (initY - y) / volumeSwipeHeight
                    videoVolumeControl.visible()
                    audioManager?.let { manager ->
                        val streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // Example: initVolume 5, max 15, a 200 px upward drag on a 2000 px root
                        // gives fraction 0.2, so (5/15 + 0.2) × 15 / 1.5 = 5.33, which truncates
                        // to 5. The division by coef scales the whole result, not just the drag.
                        val coef = 1.5
                        manager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            ((initVolume.toFloat() / streamMaxVolume + dragFraction) * streamMaxVolume / coef).toInt(),
                            0
                        )
                        val volumePercentage = videoVolumeControl.getCurrentVolumePercentage(manager)
                        videoVolumeControl.setupVolumeIndicator(volumePercentage)
                        videoVolumeControl.setVolumeLevel(volumePercentage)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercentage)
                    }
                }
            }
            // Releasing starts the indicator fade and stamps both touch times, which start the
            // double-tap window and the idle timer for the seek overlays.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                volumeControlAnimation.setFloatValues(
                    *floatArrayOf(volumeControlAnimation.animatedValue as Float, 0f)
                )
                volumeControlAnimation.start()
                initTouchTime = System.currentTimeMillis()
                lastTouchTime = System.currentTimeMillis()
            }
            else -> {
            }
        }
        return@OnTouchListener true
    }

    /**
     * Frame-mode counterpart of mainTouchListener using the frame* fields; it handles press and
     * release only, so dragging in the frame does not change volume.
     */
    var frameMainTouchListener = View.OnTouchListener { _, event ->
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                frameCurrentTouchTime = System.currentTimeMillis()

                if (frameCurrentTouchTime > frameInitTouchTime + ExoPlayerVideoView.DOUBLE_CLICK_DELAY_MS) {
                    presenter?.onVideoClick()
                } else {
                    frameHideControlsWithoutAnim()
                    val area = frameDetectClickArea(pxToDp(x.toInt()))
                    when (area) {
                        ScreenArea.LEFT -> frameVideoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        ScreenArea.RIGHT -> frameVideoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        else -> {
                        }
                    }
                }
                frameInitY = y
                frameAudioManager?.let { manager ->
                    frameInitVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                frameInitTouchTime = System.currentTimeMillis()
                frameLastTouchTime = System.currentTimeMillis()
            }
        }
        return@OnTouchListener true
    }


    override fun getLayoutId(): Int = R.layout.screen_material_details

    /**
     * Wires the frame controls first and the full-screen controls second, each on the shared
     * player, then forces frame mode: the player goes to frameVideoView, the full-screen content
     * is hidden and the fullscreen window flag is cleared.
     */
    override fun bindView(view: View) {

        // isFullScreen is set before the presenter is asked, so volume keys and fades switch to
        // the full-screen controls even before toFullScreen runs.
        frameMinimize.setOnClickListener {
            isFullScreen = true
            presenter.toFullScreen()
        }


        frameSeekForwardSh.icon = R.drawable.ic_play_triangle_frame
        frameSeekPrevSh.icon = R.drawable.ic_play_triangle_frame
        //FRAME
        frameToolbar.setOnMenuItemClickListener {
            onMenuItemSelected(it)
        }

        frameLikes.setOnClickListener {
            hapticsService.trigger(frameLikes)
            presenter.onLikeClick()
        }

        frameComments.setOnClickListener {
            presenter.onCommentsClick()
        }


        frameMaterialImage.setOnClickListener {
            presenter.onMaterialImageClick()
        }

        inflateMenu(menuResourceId)

        frameTagsList.adapter = frameTagsAdapter
        val layoutManager = FlowLayoutManager()
        layoutManager.setAlignment(Alignment.LEFT)
        layoutManager.setAutoMeasureEnabled(true)

        frameTagsList.layoutManager = layoutManager

        // Registers the listener before frameAudioManager is filled, so a key press arriving in
        // between finds it null and is skipped by the safe call.
        frameVolumeStateChangeManager.addListener(this)

        frameAudioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        frameVideoBottomControl.setPlayer(player)
        frameVideoBottomControl.setOnClickListener(frameBottomControlClickListener)
        frameVideoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)
        frameVideoCenterControl.setPlayerControlCenterBarHandler(framePlayerControlCenterBarClickListener)
        frameVideoCenterControl.setPlayer(player)
        // playWhenReady is set true here, again for full screen and once more at the end, but
        // setSource later sets it false for each new source.
        player.addListener(framePlayerEventListener)
        player.playWhenReady = true
        player.addVideoListener(frameVideoListener)
        frameMainContainer.setOnTouchListener(frameMainTouchListener)
        //FRAME END

        frameToolbar.setNavigationOnClickListener { presenter.back() }
        frameToolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        volumeStateChangeManager.addListener(this)
        audioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        videoView.setPlayer(player)
        videoBottomControl.setPlayer(player)
        videoBottomControl.setOnClickListener(bottomControlClickListener)
        videoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)
        videoCenterControl.setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
        videoCenterControl.setPlayer(player)
        player.addListener(playerEventListener)
        player.playWhenReady = true
        player.addVideoListener(videoListener)
        // The full-screen toolbar gets a separate favorite menu resource from the frame toolbar,
        // while both route clicks to onMenuItemSelected.
        mainContainer.setOnTouchListener(mainTouchListener)

        toolbar.setNavigationOnClickListener { presenter.back() }
        toolbar.inflateMenu(com.elberex.core.R.menu.menu_favorite_discover)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }


        minimize.visible()
        minimize.setOnClickListener {
            presenter.toFrame()
        }

        // Detaching videoView before attaching frameVideoView keeps only one PlayerView rendering
        // the player.
        isFullScreen = false
        frameShowControlsWithoutAnim()
        videoView.player = null
        frameVideoView.player = player
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        player.playWhenReady = true
        frameVideoContent.visible()
        fullVideoContent.gone()
    }

    private fun inflateMenu(resId: Int) = frameToolbar.inflateMenu(resId)

    private lateinit var favoriteMenuItem: MenuItem
    private lateinit var menuFavoriteItem: MenuItem

    /**
     * Acts only on the favorite item, with a haptic pulse before telling the presenter, and
     * returns true for every item, so all menu clicks count as handled.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }
        return true
    }

    /**
     * The frame toolbar gets a tinted drawable while the full-screen toolbar gets an untinted one,
     * since the two sit on different backgrounds.
     */
    fun setFavoriteIconActive() {
        frameToolbar.menu?.findItem(R.id.favorite)?.setIcon(tint(
            R.drawable.ic_bookmark_active, R.color.favoriteActive
        ))
        toolbar.menu.findItem(R.id.favorite)?.setIcon(R.drawable.ic_bookmark_active)
    }

    fun showFavoriteIconDefault() {
        frameToolbar.menu?.findItem(R.id.favorite)?.setIcon(tint(
            R.drawable.ic_bookmark, R.color.navBarElement
        ))
        toolbar.menu?.findItem(R.id.favorite)?.setIcon(R.drawable.ic_bookmark_light)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root).show()
    }

    /**
     * A null name leaves the current title in place.
     */
    fun frameSetToolbarTitle(name: String?) {
        if (name != null) {
            frameToolbar.title = name
        }
    }

    /**
     * Description, likes, views and comment are filled separately by the frame helper; see
     * updateDescription for how tags are kept.
     */
    fun setMaterialInfo(material: DiscoverBean, tags: List<ComponentData>?, isVideo: Boolean) {
        updateDescription(material, tags, isVideo)
        updateLikes(material)
        updateViews(material)
        updateComment(material)
    }

    fun showErrorNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    private fun updateDescription(material: DiscoverBean, tags: List<ComponentData>?, isVideo: Boolean){
        // A null tag list leaves the chips already shown.
        tags?.also { frameTagsAdapter.set(it) }
        framePlayerHelper.updateDescription(material, isVideo)
    }

    private fun updateComment(bean: DiscoverBean) = framePlayerHelper.updateComment(bean)

    private fun frameHideControlsWithoutAnim(){
        framePlayerHelper.frameHideControlsWithoutAnim()
    }

    private fun frameShowControlsWithoutAnim(){
        framePlayerHelper.frameShowControlsWithoutAnim()
    }

    fun frameVisibleControls(){
        framePlayerHelper.frameVisibleControls()
    }

    private fun updateViews(bean: DiscoverBean) = framePlayerHelper.updateViews(bean)

    fun updateLikes(bean: DiscoverBean) = framePlayerHelper.updateLikes(bean)

    fun frameShowShadowForward(){
        framePlayerHelper.frameShowShadowForward()
    }

    fun frameHideShadowForward(){
        framePlayerHelper.frameHideShadowForward()
    }

    fun frameShowShadowPrev(){
        framePlayerHelper.frameShowShadowPrev()
    }

    fun frameHideShadowPrev(){
        framePlayerHelper.frameHideShadowPrev()
    }

    fun frameShowButtonPrev(){
        framePlayerHelper.frameShowButtonPrev()
    }
    fun frameShowButtonForward(){
        framePlayerHelper.frameShowButtonForward()
    }

    fun frameHideButtonPrev(){
        framePlayerHelper.frameHideButtonPrev()
    }

    fun frameHideButtonForward(){
        framePlayerHelper.frameHideButtonForward()
    }



    /**
     * Clears the fullscreen window flag so leaving the screen from full-screen mode does not leave
     * the window in fullscreen.
     */
    override fun hided() {
        super.hided()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Sends the progress fade to whichever center control is on screen according to isFullScreen.
     */
    override fun fadeInProgress() {
        if (isFullScreen) {
            videoCenterControl.fadeInProgress()
        } else {
            frameVideoCenterControl.fadeInProgress()
        }
    }

    override fun fadeOutProgress() {
        if (isFullScreen) {
            videoCenterControl.fadeOutProgress()
        } else {
            frameVideoCenterControl.fadeOutProgress()
        }
    }

    /**
     * Releases the shared player after the base teardown, so no player method may be called on
     * this view afterwards.
     */
    override fun destroy() {
        super.destroy()
        frameVolumeStateChangeManager.removeListener(this)
        player.release()
    }

    /**
     * Shared by both bottom bars. Every progress tick updates both control sets regardless of
     * mode, hiding each seek overlay once the user has not touched that layout for
     * DOUBLE_CLICK_DELAY_MS.
     */
    private val bottomControlProgressChangeListener = object : OnVideoProgressChange {
        override fun onProgressChanged(timeMs: Long) {
            presenter.onProgressChanged(timeMs)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            val frameCurrentTime = System.currentTimeMillis()
            // While playing, the dimming shadow behind the "cannot seek" text is hidden.
            if (player.playWhenReady && frameSeekCanNot.visibility == View.VISIBLE) {
                frameShadow.invisible()
            }
            // Example with delay D: if the last frame touch ended at 5000 ms, a tick at 5000 + D +
            // 1 hides the frame seek buttons and shadows, and a tick before then leaves them.
            if (frameCurrentTime - frameLastTouchTime > ExoPlayerVideoView.DOUBLE_CLICK_DELAY_MS && frameControlsSh.visibility == View.VISIBLE) {
                frameHideButtonPrev()
                frameHideShadowPrev()
                frameHideButtonForward()
                frameHideShadowForward()
                frameControlsSh.invisible()
            }

            val currentTime = System.currentTimeMillis()
            if (player.playWhenReady && seekCanNot.visibility == View.VISIBLE) {
                shadow.invisible()
            }
            if (currentTime - lastTouchTime > ExoPlayerVideoView.DOUBLE_CLICK_DELAY_MS && controlsSh.visibility == View.VISIBLE) {
                hideButtonPrev()
                hideShadowPrev()
                hideButtonForward()
                hideShadowForward()
                controlsSh.invisible()
            }
        }

        // Bar seeks go through the presenter with the current playWhenReady, the same way
        // center-bar seeks do.
        override fun seekTo(timeMs: Long) {
            presenter.onSeekTo(timeMs, playWhenReady = player.playWhenReady)
        }

        // Hides the centre controls and shadows of both layouts while the bar is dragged;
        // onSeekFinish shows them again.
        override fun onSeekInProcess() {
            frameVideoCenterControl.invisible()
            frameShadow.invisible()
            presenter.resetHideBarsTime()
            toolbar.invisible()
            videoCenterControl.invisible()
            shadow.invisible()
        }

        override fun onSeekFinish() {
            frameVisibleControls()
            frameShadow.visible()
            visibleControls()
            shadow.visible()
        }
    }

    fun frameDetectClickArea(x: Float): ScreenArea {
        return framePlayerHelper.frameDetectClickArea(x)
    }

    /**
     * Animates from the current animated value to 0, so hiding midway through a show continues
     * from where it is, e.g. from 0.4 down to 0 rather than starting at 1.
     */
    fun frameHideControls(){
        val anim = framePlayerHelper.frameControlAnimation

        anim.setFloatValues(*floatArrayOf(anim.animatedValue as Float, 0f))
        anim.start()
    }

    fun frameShowControls(){
        val anim = framePlayerHelper.frameControlAnimation

        anim.setFloatValues(*floatArrayOf(anim.animatedValue as Float, 1f))
        anim.start()
    }

    fun frameSetSd(){
        framePlayerHelper.frameSetSd()
    }

    fun frameSetHd(){
        framePlayerHelper.frameSetHd()
    }

    fun frameSetSpeedText(speed: String){
        framePlayerHelper.frameSetSpeedText(speed)
    }

    fun frameShowQualityToggle(){
        framePlayerHelper.frameShowQualityToggle()
    }

    fun frameHideQualityToggle(){
        framePlayerHelper.frameHideQualityToggle()
    }

    /**
     * Shows at most one alert: once frameDialogNetworkGone holds a dialog, later calls return
     * early. The dialog cannot be cancelled, so only OK closes it after telling the presenter.
     */
    fun frameShowUnableToPlayAlert(){
        if (frameDialogNetworkGone != null) return
        frameDialogNetworkGone = MaterialAlertDialogBuilder(context)
            .setMessage(R.string.learn_video_unble_play_err_alert_title)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                presenter.onAlertDialogNetworkGone()
                di.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    fun frameHideBuffering(){
        framePlayerHelper.frameHideBuffering()
    }

    fun frameShowBuffering(){
        framePlayerHelper.frameShowBuffering()
    }



    /**
     * On the first rendered frame in frame mode, runs any pending frame action once.
     */
    private val frameVideoListener = object : VideoListener {

        override fun onRenderedFirstFrame() {
            // The outer run is the Kotlin scope function with the Runnable as receiver, and the
            // inner run() is the Runnable's own method; a null runnable skips both.
            frameResumeRunnable?.run {
                run()
                frameResumeRunnable = null
            }
        }
    }

    /**
     * Builds a two-row quality chooser, HD then SD, marking the row that equals currentQuality as
     * selected, and stores the dialog in bottomSheetDialog so hideBottomSheet can close it.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        bottomSheetDialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRoundGray)
        val adapter = QualityPlayerAdapter(presenter)
        // The local root shadows the view's root; this.root is passed as parent only for layout
        // parameters, with attachToRoot false.
        val root = LayoutInflater.from(root.context)
            .inflate(R.layout.dialog_player_chooser, this.root as ViewGroup, false)

        root.findViewById<TextView>(R.id.title).text = context.resources.getText(R.string.common_quality_text)

        val list: RecyclerView = root.findViewById(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val data: MutableList<ComponentData> = mutableListOf()
        data += ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_hd))
            +HdQualityComponent
            if (currentQuality == Quality.HD) {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_sd))
            +SdQualityComponent
            if (currentQuality == Quality.SD) {
                +IsSelectedComponent
            }
        }
        adapter.setItems(data)

        bottomSheetDialog?.setContentView(root)
        // The content's parent exists only after setContentView, which is why the behavior is
        // looked up here.
        val behavior =
            BottomSheetBehavior.from((root.parent as View))
        // Setting the peek height to the content height on show opens the sheet with all rows
        // visible rather than partly collapsed.
        bottomSheetDialog?.setOnShowListener { behavior.peekHeight = root.height }
        bottomSheetDialog?.show()
    }

    /**
     * Maps a chosen speed row to a rate and updates currentSpeed, e.g. "1,25×" gives 1.25. An
     * unknown or missing title plays at 1.0 and leaves currentSpeed as it was. Only the frame
     * speed text is updated here; both texts are re-synced from currentSpeed on every mode switch.
     */
    fun frameChangeSpeed(item: ComponentData) {
        val speed = when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1.0f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2.0f
            }
            else -> 1.0f
        }

        val playbackParameters = PlaybackParameters(speed)

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.also {
            frameSetSpeedText(
                it
            )
        }

        player.playbackParameters = playbackParameters

        hideBottomSheet()
    }

    /**
     * The presenter decides the new source; the chooser is closed either way.
     */
    fun frameChangeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Before a duration is known ExoPlayer reports C.TIME_UNSET, a negative value.
     */
    fun getDuration(): Long = player.duration

    /**
     * Moves the player to videoView, syncs both speed labels, sets the fullscreen window flag and
     * starts the full-screen appearance animation.
     */
    fun toFullScreen() {
        isFullScreen = true
        showControlsWithoutAnim()
        frameVideoView.player = null
        videoView.player = player
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        fullScreenPlayerHelper.animationAppearance.start()

        // Slides the frame video down so its centre meets the centre of the frame content, e.g.
        // content 1200 px and video 400 px give 600 − 200 = 400 px; integer division drops half
        // pixels.
        frameVideoLayout.animate().translationY((frameVideoContent.height / 2 - frameVideoView.height / 2).toFloat())
            .setDuration(ANIM_DURATION_TO_FROM_FRAME)
            .setListener(null)
            .start()
    }

    /**
     * Reverse of toFullScreen: the player returns to frameVideoView and the frame video slides
     * back to translation 0.
     */
    fun toFrame() {
        isFullScreen = false
        frameShowControlsWithoutAnim()
        videoView.player = null
        frameVideoView.player = player
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // shadowTransition is shown only while this slide runs and hidden when it ends.
        frameVideoLayout.animate().translationY(0f)
            .setDuration(ANIM_DURATION_TO_FROM_FRAME)
            .setListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    shadowTransition.gone()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    shadowTransition.visible()
                }

            })
            .start()
        frameVideoContent.visible()
        fullVideoContent.gone()
    }

    fun visibleControls(){
        fullScreenPlayerHelper.visibleControls()
    }

    fun showShadowForward(){
        fullScreenPlayerHelper.showShadowForward()
    }

    fun hideShadowForward(){
        fullScreenPlayerHelper.hideShadowForward()
    }

    fun showShadowPrev(){
        fullScreenPlayerHelper.showShadowPrev()
    }

    fun hideShadowPrev(){
        fullScreenPlayerHelper.hideShadowPrev()
    }

    fun showButtonPrev(){
        fullScreenPlayerHelper.showButtonPrev()
    }
    fun showButtonForward(){
        fullScreenPlayerHelper.showButtonForward()
    }

    fun hideButtonPrev(){
        fullScreenPlayerHelper.hideButtonPrev()
    }

    fun hideButtonForward(){
        fullScreenPlayerHelper.hideButtonForward()
    }



    /**
     * Loads a progressive media source from the path, keeps the player paused until play is
     * called, and clears prepared so onVideoPrepared fires once the new timeline reports a
     * duration.
     */
    fun setSource(path: String) {
        val dateSourceFactory =
            DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.packageName)
            )
        val source = ProgressiveMediaSource.Factory(dateSourceFactory)
            .createMediaSource(Uri.parse(path))

        // In this ExoPlayer 2 overload the two flags are resetPosition and resetState, both false
        // here.
        player.prepare(source, false, false)
        player.playWhenReady = false
        prepared = false
    }

    fun play() {
        player.playWhenReady = true
    }

    /**
     * Saves the current window index for applySeekTo before pausing.
     */
    fun pause() {
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false
    }

    /**
     * Is recomputed on each read, so it follows the current root height, e.g. a 2000 px root gives
     * 1000 px for a full volume swing.
     */
    val volumeSwipeHeight get() = root.height / 2f

    /**
     * Full-screen counterpart of frameVideoListener, running resumeRunnable once on the first
     * rendered frame.
     */
    private val videoListener = object : VideoListener {

        override fun onRenderedFirstFrame() {
            resumeRunnable?.run {
                run()
                resumeRunnable = null
            }
        }
    }

    fun detectClickArea(x: Float): ScreenArea {
        return fullScreenPlayerHelper.detectClickArea(x)
    }

    fun hideControlsWithoutAnim(){
        fullScreenPlayerHelper.hideControlsWithoutAnim()
    }

    fun showControlsWithoutAnim(){
        fullScreenPlayerHelper.showControlsWithoutAnim()
    }

    /**
     * Fades the full-screen controls from their current value to 0, mirroring frameHideControls.
     */
    fun hideControls(){
        val anim = fullScreenPlayerHelper.controlAnimation

        anim.setFloatValues(*floatArrayOf(anim.animatedValue as Float, 0f))
        anim.start()
    }

    fun showControls(){
        val anim = fullScreenPlayerHelper.controlAnimation

        anim.setFloatValues(*floatArrayOf(anim.animatedValue as Float, 1f))
        anim.start()
    }

    fun setSd(){
        fullScreenPlayerHelper.setSd()
    }

    fun setHd(){
        fullScreenPlayerHelper.setHd()
    }

    fun setSpeedText(speed: String){
        fullScreenPlayerHelper.setSpeedText(speed)
    }

    fun showQualityToggle(){
        fullScreenPlayerHelper.showQualityToggle()
    }

    fun hideQualityToggle(){
        fullScreenPlayerHelper.hideQualityToggle()
    }

    /**
     * Seeks inside the window saved by pause, which is 0 if pause has not run.
     */
    fun applySeekTo(timeMs: Long) {
        player.seekTo(resumeWindow, timeMs)
    }

    /**
     * Same single-alert guard as frameShowUnableToPlayAlert, using dialogNetworkGone and the core
     * string resource.
     */
    fun showUnableToPlayAlert() {
        if (dialogNetworkGone != null) return
        dialogNetworkGone = MaterialAlertDialogBuilder(context)
            .setMessage(com.elberex.core.R.string.learn_video_unble_play_err_alert_title)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                presenter.onAlertDialogNetworkGone()
                di.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Buffering is shown only in the full-screen bottom bar; frame mode uses frameShowBuffering.
     */
    fun hideBuffering() {
        videoBottomControl.showBuffering(false)
    }

    fun showBuffering() {
        videoBottomControl.showBuffering(true)
    }

    /**
     * A null title leaves both the title and its colour as they were.
     */
    fun fullScreenSetToolbarTitle(title: String?) {
        if (title != null) {
            fullScreenPlayerHelper.setTitleColor(color = Color.WHITE)
            fullScreenPlayerHelper.setTitle(title)
        }
    }

    /**
     * Builds seven speed rows from "0,5×" to "2×" and marks the one equal to currentSpeed. These
     * labels must stay identical to those in the change-speed methods and setSpeed, which compare
     * the same strings.
     */
    fun fullScreenShowChooserSpeedBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(root.context, com.elberex.core.R.style.BottomSheetDialogRoundGray)
        val adapter = SpeedPlayerAdapter(presenter)
        val root = LayoutInflater.from(root.context)
            .inflate(com.elberex.core.R.layout.dialog_player_chooser, this.root as ViewGroup, false)

        root.findViewById<TextView>(com.elberex.core.R.id.title).text =
            context.resources.getText(com.elberex.core.R.string.common_speed_text)

        val list: RecyclerView = root.findViewById(com.elberex.core.R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val data: MutableList<ComponentData> = mutableListOf()
        data += ComponentData().apply {
            +TitleComponent("0,5×")
            if (currentSpeed == "0,5×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("0,75×")
            if (currentSpeed == "0,75×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("1×")
            if (currentSpeed == "1×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("1,25×")
            if (currentSpeed == "1,25×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("1,5×")
            if (currentSpeed == "1,5×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("1,75×")
            if (currentSpeed == "1,75×") {
                +IsSelectedComponent
            }
        }
        data += ComponentData().apply {
            +TitleComponent("2×")
            if (currentSpeed == "2×") {
                +IsSelectedComponent
            }
        }
        adapter.setItems(data)

        bottomSheetDialog?.setContentView(root)
        val behavior =
            BottomSheetBehavior.from((root.parent as View))
        // Same peek height approach as the quality chooser, so all seven rows are visible on open.
        bottomSheetDialog?.setOnShowListener { behavior.peekHeight = root.height }

        bottomSheetDialog?.show()
    }

    /**
     * Safe to call with no chooser open; it also drops the reference so a later show starts a
     * fresh dialog.
     */
    fun hideBottomSheet() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Same mapping as frameChangeSpeed, but it updates only the full-screen speed text.
     */
    fun fullScreenChangeSpeed(item: ComponentData) {
        val speed = when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1.0f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2.0f
            }
            else -> 1.0f
        }

        val playbackParameters = PlaybackParameters(speed)

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.also {
            setSpeedText(
                it
            )
        }

        player.playbackParameters = playbackParameters

        hideBottomSheet()
    }

    /**
     * Full-screen counterpart of frameChangeQuality.
     */
    fun changeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Offers to switch to the other quality. currentLabel is the current quality label and
     * otherLabel the alternative. Accepting requests the alternative quality, and cancelling keeps
     * the current one.
     */
    fun showQualityDialog(currentQuality: Quality) {
        var sdLabel = context.getString(com.elberex.core.R.string.learn_video_sd)
        var hdLabel = context.getString(com.elberex.core.R.string.learn_video_hd)
        // Example: HD current gives currentLabel HD, otherLabel SD and quality SD, so accepting
        // requests SD and cancelling passes HD back. Both buttons use the same resource filled
        // with a different label, and the dialog cannot be dismissed without pressing one.
        val isHd = currentQuality == Quality.HD
        var currentLabel = if (isHd) hdLabel else sdLabel
        var otherLabel = if (isHd) sdLabel else hdLabel
        var quality = if (isHd) Quality.SD else Quality.HD
        qualityDialog = MaterialAlertDialogBuilder(context).setCancelable(false).setMessage(
            String.format(context.getString(com.elberex.core.R.string.common_videoplay_dif_quality_alert_text), currentLabel,otherLabel)
        )
            .setPositiveButton(
                this@DiscoverMaterialDetailsView.context.string(
                    com.elberex.core.R.string.learn_player_quality_watch_button,
                    otherLabel
                )
            ) { _, _ ->
                presenter.onQualityDialogAcceptClick(quality)
                qualityDialog = null
            }
            .setNegativeButton(
                this@DiscoverMaterialDetailsView.context.string(
                    com.elberex.core.R.string.learn_player_quality_watch_button,
                    currentLabel
                )
            ) { _, _ ->
                presenter.onQualityDialogCancelClick(currentQuality)
                qualityDialog = null
            }.show()
    }

    /**
     * Restores a saved speed label with the same mapping as the change-speed methods and updates
     * both speed texts. A null value plays at 1.0 and leaves the texts and currentSpeed unchanged.
     */
    fun setSpeed(savedSpeed: String?) {
        val speed = when (savedSpeed) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1.0f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2.0f
            }
            else -> 1.0f
        }

        player.playbackParameters = PlaybackParameters(speed)
        savedSpeed?.also {
            setSpeedText(speed = it)
            frameSetSpeedText(speed = it)
        }
    }

    /**
     * Reports the player's playWhenReady intent, which can be true while the player is still
     * buffering.
     */
    fun isPlayReady(): Boolean = player.playWhenReady
}
