/*
 * Drives the overlay views of a full-screen video player. Every view is looked up lazily from root
 * on first use, so root must already hold these ids by the time any method or animator touches
 * them. The show and hide methods switch the side shadows and seek buttons; the seek methods swap
 * the normal center controls for a parallel "Sh" set and start its rewind animation.
 * detectClickArea sorts a tap's x into left, center or right. Two ValueAnimators fade the video
 * content in and fade the controls, removing the controls from layout at alpha 0 and restoring
 * them on the way back.
 */
package com.elberex.discover.screens.details.full_screen_player

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.toDp
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.elberex.discover.R

/**
 * activity is used only by detectClickArea, to read the display size.
 */
class FullScreenPlayerHelper(val root: View, val activity: Activity) {


    private val fullVideoContent: FrameLayout by lazy {
        root.findViewById(R.id.full_video_content)
    }
    private val centerButtonFrame: FrameLayout by lazy {
        root.findViewById(R.id.center_button_frame)
    }

    private val videoSeekForward: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_forward)
    }

    private val videoCenterControl: PlayerControlCenterBarView by lazy {
        root.findViewById(R.id.video_center_control)
    }
    private val toolbar: ElberexToolbar by lazy {
        // This id comes from the core module's R, not this module's R like the other lookups.
        root.findViewById(com.elberex.core.R.id.video_top_bar)
    }

    private val videoSeekPrev: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_prev)
    }
    private val controlsCenter: ConstraintLayout by lazy {
        root.findViewById(R.id.controls_center)
    }

    private val videoBottomControl: PlayerControlBottomBarView by lazy {
        root.findViewById(R.id.video_bottom_control)
    }
    private val shadow: LinearLayout by lazy {
        root.findViewById(R.id.shadow)
    }
    private val videoBuffering: FrameLayout by lazy {
        root.findViewById(R.id.video_buffering)
    }
    private val shadowTransition: View by lazy {
        root.findViewById(R.id.shadow_transition)
    }

    private val frameVideoContent: LinearLayout by lazy {
        root.findViewById(R.id.frame_video_content)
    }

    private val shadowPrev: View by lazy {
        root.findViewById(R.id.shadow_prev)
    }
    private val shadowForward: View by lazy {
        root.findViewById(R.id.shadow_forward)
    }

    /**
     * The views ending in Sh form a second set of center controls, shown in place of
     * controlsCenter while a seek button is held.
     */
    private val controlsSh: ConstraintLayout by lazy {
        root.findViewById(R.id.controls_sh)
    }
    private val seekPrevSh: RewindInfinityView by lazy {
        root.findViewById(R.id.seek_prev_sh)
    }
    private val videoSeekPrevSh: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_prev_sh)
    }
    private val seekForwardSh: RewindInfinityView by lazy {
        root.findViewById(R.id.seek_forward_sh)
    }
    private val videoSeekForwardSh: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_forward_sh)
    }

    private val centerButtonFrameSh: FrameLayout by lazy {
        root.findViewById(R.id.center_button_frame_sh)
    }

    fun visibleControls() {
        visible(toolbar)
        visible(videoCenterControl)
        visible(videoBottomControl)
    }

    /**
     * Hiding the prev shadow first means at most one side shadow is visible after this call.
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
     * Keeps the center bar visible but swaps its inner controlsCenter for controlsSh, and shows
     * only the prev button of that set. The regular seek buttons and center frame are also made
     * invisible, so only the Sh prev button shows.
     */
    fun showButtonPrev() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)

        // The direction is set before start() so the animation runs backward. start() is skipped
        // while an animation is already running, so repeated calls do not restart it.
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

    fun showButtonForward() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)

        // The prev button is hidden first, so switching straight from prev to forward leaves only
        // the forward button showing.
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

    /**
     * Hides only the Sh button; controlsSh stays visible and controlsCenter stays invisible.
     */
    fun hideButtonPrev() {
        invisible(videoSeekPrevSh)
    }

    fun hideButtonForward() {
        invisible(videoSeekForwardSh)
    }


    /**
     * The split points are half the toDp-converted display width, plus or minus a sixth of
     * root.width. Example: displayWidth 400 and root.width 600 give rightSection 300 and
     * leftSection 100. Then x 350 is RIGHT, x 50 is LEFT and x 200 is CENTER. RIGHT is tested
     * first, and x below 0 or above displayWidth falls to CENTER.
     */
    fun detectClickArea(x: Float): ScreenArea {
        val display = activity.windowManager.defaultDisplay
        // getSize fills the Point with the display's width and height in pixels.
        val size = android.graphics.Point().also { size -> display.getSize(size) }

        val displayWidth = root.context.toDp(size.x)
        val rightSection = (root.width / 6 + displayWidth / 2).toFloat()
        val leftSection = (displayWidth / 2 - root.width / 6).toFloat()
        return when (x) {
            in rightSection..displayWidth.toFloat() -> ScreenArea.RIGHT
            in 0f..leftSection -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Fades fullVideoContent from alpha 0 to 1 over 350 ms, keeping shadowTransition visible on
     * every frame. The hand-off runs only on the frame whose value is exactly 1f. There
     * fullVideoContent stays visible, while frameVideoContent and shadowTransition leave the
     * layout.
     */
    val animationAppearance = ValueAnimator.ofFloat(0f, 1f)
        .apply {
            duration = 350
            interpolator = LinearInterpolator()

            addUpdateListener {
                val value = it.animatedValue as Float

                fullVideoContent.alpha = value
                shadowTransition.apply { visible(this) }
                if (value == 1f) {
                    fullVideoContent.apply { visible(this) }
                    frameVideoContent.apply { gone(this) }
                    shadowTransition.apply { gone(this) }
                }
            }
        }

    /**
     * Fades toolbar, both control bars, shadow and the center buttons together over 500 ms. It is
     * built with the single value 1f; the listener reacts to whatever values it runs through.
     */
    val controlAnimation: ValueAnimator = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        setFloatValues(1f)
        addUpdateListener {
            val value = it.animatedValue as Float

            toolbar.alpha = value
            videoCenterControl.alpha = value
            videoBottomControl.alpha = value
            shadow.alpha = value
            controlsCenter.alpha = value
            centerButtonFrame.alpha = value
            videoSeekForward.alpha = value
            videoSeekPrev.alpha = value
            // At 0 the controls are removed from layout and the buffering view is shown at full
            // alpha.
            if (value == 0f) {
                gone(toolbar)
                gone(videoCenterControl)
                gone(videoBottomControl)
                gone(shadow)
                gone(controlsCenter)
                gone(centerButtonFrame)
                gone(videoSeekForward)
                gone(videoSeekPrev)
                videoBuffering.alpha = 1f
            } else if (videoCenterControl.visibility == View.GONE) {
                visible(toolbar)
                // Copies the toolbar's visibility, which visible(toolbar) has just set.
                videoCenterControl.visibility = toolbar.visibility
                visible(videoBottomControl)
                visible(shadow)
                visible(controlsCenter)
                visible(centerButtonFrame)
                visible(videoSeekForward)
                visible(videoSeekPrev)
                videoBuffering.alpha = 0f
            }
        }
    }

    /**
     * Uses invisible, so layout space is kept. Only visibility changes here; alpha left by
     * controlAnimation is not reset.
     */
    fun hideControlsWithoutAnim() {
        invisible(toolbar)
        invisible(videoCenterControl)
        invisible(videoBottomControl)
        invisible(shadow)
    }

    fun showControlsWithoutAnim() {
        visible(toolbar)
        visible(videoCenterControl)
        visible(videoBottomControl)
        visible(shadow)
    }

    /**
     * These one-liners pass settings through to the bottom bar and the toolbar.
     */
    fun setSd() = videoBottomControl.setSd()
    fun setHd() = videoBottomControl.setHd()
    fun setSpeedText(speed: String) = videoBottomControl.setSpeed(speed)
    fun showQualityToggle() = videoBottomControl.showQualityToggle()
    fun hideQualityToggle() = videoBottomControl.hideQualityToggle()
    fun setTitle(title: String) = toolbar.setTitle(title)
    fun setTitleColor(@ColorInt color: Int) = toolbar.setTitleTextColor(color)
}
