/*
 * Controls a frame player screen by toggling the visibility, alpha and text of views that are
 * looked up lazily under root. A shared ValueAnimator fades the whole control overlay: each
 * frame's value is copied into the alpha of every control, and at exactly 0 the controls are
 * removed from layout. The seek methods swap the normal centre buttons for an animated rewind set,
 * and the shadow methods darken one half of the screen. The update methods fill the likes, views,
 * comments and description views from a DiscoverBean, and a null bean leaves most of them
 * unchanged.
 */
package com.elberex.discover.screens.details.frame_player

import android.animation.ValueAnimator
import android.app.Activity
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.elberex.core.color
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.google.android.exoplayer2.ui.PlayerView
import io.noties.markwon.SpannableBuilder

class FramePlayerHelper(val root: View, val activity: Activity) {
    /**
     * Each view is found by id on first access, so root must already hold the inflated layout
     * before a member is used, and a missing id fails only at that access.
     */
    private val frameVideoCenterControl: FramePlayerControlCenterBarView by lazy { root.findViewById(R.id.frame_video_center_control) }
    private val frameToolbar: ElberexToolbar by lazy { root.findViewById(R.id.frame_toolbar) }
    private val frameControlsCenter: ConstraintLayout by lazy { root.findViewById(R.id.frame_controls_center) }
    private val frameCenterButtonFrame: FrameLayout by lazy { root.findViewById(R.id.frame_center_button_frame) }
    private val frameVideoSeekForward: ConstraintLayout by lazy { root.findViewById(R.id.frame_video_seek_forward) }
    private val frameVideoSeekPrev: ConstraintLayout by lazy { root.findViewById(R.id.frame_video_seek_prev) }
    private val frameVideoBuffering: FrameLayout by lazy { root.findViewById(R.id.frame_video_buffering) }
    private val frameShadowPrev: View by lazy { root.findViewById(R.id.frame_shadow_prev) }
    private val frameShadowForward: View by lazy { root.findViewById(R.id.frame_shadow_forward) }
    private val frameVideoSeekForwardSh: ConstraintLayout by lazy { root.findViewById(R.id.frame_video_seek_forward_sh) }
    private val frameVideoBottomControl: FramePlayerControlBottomBarView by lazy { root.findViewById(R.id.frame_video_bottom_control) }
    private val frameVideoView: PlayerView by lazy { root.findViewById(R.id.frame_video_view) }
    private val frameControlsSh: ConstraintLayout by lazy { root.findViewById(R.id.frame_controls_sh) }
    private val frameSeekPrevSh: RewindInfinityView by lazy { root.findViewById(R.id.frame_seek_prev_sh) }
    private val frameVideoSeekPrevSh: ConstraintLayout by lazy { root.findViewById(R.id.frame_video_seek_prev_sh) }
    private val frameCenterButtonFrameSh: FrameLayout by lazy { root.findViewById(R.id.frame_center_button_frame_sh) }
    private val frameSeekForwardSh: RewindInfinityView by lazy { root.findViewById(R.id.frame_seek_forward_sh) }
    private val frameLikes: AppCompatTextView by lazy { root.findViewById(R.id.frame_likes) }
    private val frameComments: AppCompatTextView by lazy { root.findViewById(R.id.frame_comments) }
    private val frameName: TextView by lazy { root.findViewById(R.id.frame_name) }
    private val frameMaterialImage: ElberexImageView by lazy { root.findViewById(R.id.frame_material_image) }
    private val divider: View by lazy { root.findViewById(R.id.divider) }
    private val frameVideoLayout: ConstraintLayout by lazy { root.findViewById(R.id.frame_video_layout) }
    private val frameViews: AppCompatTextView by lazy { root.findViewById(R.id.frame_views) }
    private val frameDescription: TextView by lazy { root.findViewById(R.id.frame_description) }

    /**
     * Runs linearly for 500 ms, and the update listener pushes the current value into the alpha of
     * every overlay control, so one animation fades them all together.
     */
    val frameControlAnimation = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        setFloatValues(1f)

        addUpdateListener {
            val value = it.animatedValue as Float

            frameVideoCenterControl.alpha = value
            frameShadow.alpha = value
            frameControlsCenter.alpha = value
            frameCenterButtonFrame.alpha = value
            frameVideoSeekForward.alpha = value
            frameVideoSeekPrev.alpha = value
            frameBottomControl.alpha = value
            // The exact comparison with 0f fires only when a frame lands on 0, typically the last
            // frame of a fade-out, and then the controls become GONE and the buffering view takes
            // full opacity.
            when (value) {
                0f -> {
                    frameVideoCenterControl.gone()
                    frameShadow.gone()
                    frameControlsCenter.gone()
                    frameCenterButtonFrame.gone()
                    frameVideoSeekForward.gone()
                    frameVideoSeekPrev.gone()
                    frameBottomControl.gone()
                    frameVideoBuffering.alpha = 1f
                }
                else -> {
                    // Visibility is restored only if the centre control is GONE, that is after a
                    // full fade-out. The centre control copies the toolbar's visibility, so it
                    // stays hidden while the toolbar is hidden. A later frame (for example 0.3
                    // after 0) restores the controls once and hides the buffering view.
                    if (frameVideoCenterControl.visibility == View.GONE) {
                        frameVideoCenterControl.visibility = frameToolbar.visibility
                        frameShadow.visible()
                        frameControlsCenter.visible()
                        frameCenterButtonFrame.visible()
                        frameVideoSeekForward.visible()
                        frameVideoSeekPrev.visible()
                        frameBottomControl.visible()
                        frameVideoBuffering.alpha = 0f
                    }
                }
            }
        }
    }

    /**
     * Declared after the animator, but the listener reads these only when a frame runs after
     * construction, so the lazy delegates already exist.
     */
    private val frameShadow: LinearLayout by lazy { root.findViewById(R.id.frame_shadow) }
    private val frameBottomControl: ConstraintLayout by lazy { root.findViewById(R.id.frame_bottom_control) }

    /**
     * Показать задника на перемотку вперед.
     */
    fun frameShowShadowForward() {
        // Hiding the opposite shadow first means these show methods leave at most one side
        // darkened.
        frameShadowPrev.invisible()
        frameShadowForward.visible()
    }

    /**
     * Убрать затемнение
     */
    fun frameHideShadowForward() {
        frameShadowForward.invisible()
    }

    /**
     * Показать затемнение на перемотку назад.
     */
    fun frameShowShadowPrev() {
        frameShadowPrev.visible()
        frameShadowForward.invisible()
    }

    /**
     * Убрать затемнение
     */
    fun frameHideShadowPrev() {
        frameShadowPrev.invisible()
    }

    /**
     * The regular centre buttons turn invisible, keeping their layout space, while the shadow set
     * appears with only the rewind-back button shown. The rewind animation starts only if it is
     * not already running, so repeated taps do not restart it.
     */
    fun frameShowButtonPrev() {
        frameVideoCenterControl.visible()
        frameControlsCenter.invisible()
        frameControlsSh.visible()
        frameSeekPrevSh.isForward = false
        if (!frameSeekPrevSh.isAnimateInProcess) frameSeekPrevSh.start()
        frameVideoSeekPrevSh.visible()
        frameVideoSeekForwardSh.invisible()
        frameCenterButtonFrameSh.invisible()

        frameVideoSeekPrev.invisible()
        frameVideoSeekForward.invisible()
        frameCenterButtonFrame.invisible()
    }

    /**
     * Mirrors frameShowButtonPrev for the forward side, starting the forward rewind view only when
     * it is idle.
     */
    fun frameShowButtonForward() {
        frameVideoCenterControl.visible()
        frameControlsCenter.invisible()
        frameControlsSh.visible()

        frameVideoSeekPrevSh.invisible()
        frameSeekForwardSh.isForward = true
        if (!frameSeekForwardSh.isAnimateInProcess) frameSeekForwardSh.start()
        frameVideoSeekForwardSh.visible()
        frameCenterButtonFrameSh.invisible()

        frameVideoSeekPrev.invisible()
        frameVideoSeekForward.invisible()
        frameCenterButtonFrame.invisible()
    }

    /**
     * Hides only the rewind button; frameControlsSh and the hidden regular buttons stay as the
     * show call left them.
     */
    fun frameHideButtonPrev() {
        frameVideoSeekPrevSh.invisible()
    }

    fun frameHideButtonForward() {
        frameVideoSeekForwardSh.invisible()
    }


    /**
     * Получить зону нажатия.
     */
    fun frameDetectClickArea(x: Float): ScreenArea {
        // Example: width 1080 gives a midpoint of 540. x = 540 matches the first range and returns
        // RIGHT, x = 200 returns LEFT, and any x below 0 or above 1080 returns CENTER, the only
        // way to reach that branch.
        val centerDismiss = frameVideoView.width / 2f
        return when {
            x in centerDismiss..frameVideoView.width.toFloat() -> ScreenArea.RIGHT
            x in 0f..frameVideoView.width / 2f -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * These quality, speed and buffering methods only forward to the bottom bar view.
     */
    fun frameSetSd() {
        frameVideoBottomControl.setSd()
    }

    fun frameSetHd() {
        frameVideoBottomControl.setHd()
    }

    fun frameSetSpeedText(speed: String) {
        frameVideoBottomControl.setSpeed(speed)
    }

    fun frameShowQualityToggle() {
        frameVideoBottomControl.showQualityToggle()
    }

    fun frameHideQualityToggle() {
        frameVideoBottomControl.hideQualityToggle()
    }

    fun frameHideBuffering() {
        frameVideoBottomControl.showBuffering(false)
    }

    fun frameShowBuffering() {
        frameVideoBottomControl.showBuffering(true)
    }

    fun updateLikes(data: DiscoverBean?) {
        // The view is made visible even for a null bean, and in that case it keeps its previous
        // text.
        frameLikes.visible()
        data?.run {
            val likesCount = likes
            when {
                // Liked wins over the count check, so a liked item shows its count in the wrong
                // colour even when likes is 0. Otherwise a positive count shows in medium
                // emphasis, and zero shows empty text.
                isLiked -> {
                    frameLikes.isSelected = true
                    frameLikes.text = this.likes.toString()
                    frameLikes.setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            R.color.wrong
                        )
                    )
                }
                likesCount > 0 -> {
                    frameLikes.isSelected = false
                    frameLikes.text = this.likes.toString()
                    frameLikes.setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            R.color.mediumEmphasis
                        )
                    )
                }
                else -> {
                    frameLikes.isSelected = false
                    frameLikes.text = ""
                    frameLikes.setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            R.color.mediumEmphasis
                        )
                    )
                }
            }
        }
    }

    fun updateViews(data: DiscoverBean?) {
        frameViews.visible()
        data?.run {
            when {
                isViewed -> {
                    frameViews.text = this.views.toString()
                }
                else -> {
                    // An item not yet viewed shows one more than stored, counting the current
                    // viewing. For example, views = 10 with isViewed false displays "11".
                    frameViews.text = (this.views + 1).toString()
                }
            }
        }
    }

    fun frameVisibleControls() {
        frameVideoCenterControl.visible()
        frameBottomControl.visible()
    }

    /**
     * Unlike frameVisibleControls, this also shows the shadow. Neither touches alpha, so controls
     * left at alpha 0 by the animator stay see-through.
     */
    fun frameShowControlsWithoutAnim() {
        frameVideoCenterControl.visible()
        frameBottomControl.visible()
        frameShadow.visible()
    }

    fun frameHideControlsWithoutAnim() {
        // INVISIBLE rather than GONE, so a later animator run skips its restore block and changes
        // only alpha.
        frameVideoCenterControl.invisible()
        frameBottomControl.invisible()
        frameShadow.invisible()
    }

    /**
     * Обновить состояние комментариев.
     */
    fun updateComment(discoverBean: DiscoverBean?) {
        discoverBean?.run {

            // A null bean or disabled commenting hides the comments view with GONE, which also
            // removes its layout space.
            if (discoverBean.allowCommenting) {
                frameComments.visibility = View.VISIBLE
                frameComments.isSelected = discoverBean.isCommented.toBoolean()
                /**
                 * Число старых комментариев, либо приглашение к обсуждению, если новых нет.
                 */
                val commentsText = (discoverBean.countComments - discoverBean.countNewComments)
                    .takeIf { it > 0 }
                    ?.toString()
                    ?: discoverBean.countNewComments.takeIf { it == 0 }?.let {
                        root.context.string(R.string.common_discuss_text)
                    } ?: ""

                // Worked cases: countComments 12 with 3 new gives "9" then " + 3" coloured
                // notStarted, so "9 + 3". Total 3 with 3 new gives an empty base and " + 3". Total
                // 0 with 0 new gives the discuss string with no suffix.
                val string =
                    SpannableBuilder(commentsText).apply {

                        if (discoverBean.countNewComments > 0) {
                            append(
                                " + ${discoverBean.countNewComments}",
                                ForegroundColorSpan(
                                    color(root.context, R.color.notStarted)
                                )
                            )
                        }
                    }.spannableStringBuilder()

                frameComments.text = string
            } else {
                frameComments.visibility = View.GONE
            }
        } ?: run {
            frameComments.visibility = View.GONE
        }
    }

    fun updateDescription(material: DiscoverBean, isVideo: Boolean) {
        frameName.text = material.name
        // A null description leaves the previous markdown text in place.
        material.description?.let {
            frameDescription.toMarkDown(it)
        }
        // Video mode shows the video layout and hides the image and divider. Only the image mode
        // loads material.image, so switching back to video leaves the last image set but hidden.
        if (isVideo) {
            frameMaterialImage.gone()
            divider.gone()
            frameVideoLayout.visible()
        } else {
            frameMaterialImage.visible()
            divider.visible()
            frameVideoLayout.gone()
            frameMaterialImage.setImage(material.image)
        }
    }
}
