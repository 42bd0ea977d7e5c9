/*
 * Animates three copies of an icon so that a highlight moves across them over and over. Each of
 * three ValueAnimators fades one icon from 1.0 to 0.6 alpha, and the end listener of each starts
 * the next one, forming the loop first, second, third, first. cycleDuration is split evenly among
 * the three animators. isForward flips the row by rotating its container, and icon sets the
 * drawable on all three images. start calls stop, which resets the alphas, and then starts the
 * first animator.
 */
package com.elberex.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R

class RewindInfinityView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val triangleContainer by lazy { findViewById<LinearLayout>(R.id.triangle_container) }
    private val icon1 by lazy { findViewById<ImageView>(R.id.icon_1) }
    private val icon2 by lazy { findViewById<ImageView>(R.id.icon_2) }
    private val icon3 by lazy { findViewById<ImageView>(R.id.icon_3) }

    private val firstAnimator: ValueAnimator
    private val secondAnimator: ValueAnimator
    private val thirdAnimator: ValueAnimator

    /**
     * The default of 750 ms gives each animator 250 ms. The setter uses integer division, so a
     * value of 1000 gives 333 ms each and drops 1 ms per cycle.
     */
    var cycleDuration:Long = 1000 * 3 / 4
        set(value) {
            val duration = value/3
            firstAnimator.duration = duration
            secondAnimator.duration = duration
            thirdAnimator.duration = duration
            field = value
        }
    /**
     * Only start writes this flag, and it sets it to true.
     */
    var isAnimateInProcess = false
    var isForward = true
        set(value) {
            // A 180-degree rotation mirrors the row, so the fade runs across the icons in the
            // opposite order.
            triangleContainer.rotation = if (value) 0f else 180f
            field = value
        }
    @DrawableRes
    var icon = R.drawable.ic_play_triangle
        set(value) {
            // Non-positive values are stored but not applied to the images. The initializer's
            // default bypasses this setter, so the images show the layout's own drawable until
            // icon is assigned.
            if (value > 0) {
                icon1.setImageResource(value)
                icon2.setImageResource(value)
                icon3.setImageResource(value)
            }
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.rewind_view, this, true)

        // The three animators start each other in a loop: first -> second -> third -> first
        val firstAnimator = ValueAnimator()
        firstAnimator.duration = cycleDuration / 3
        firstAnimator.setFloatValues(1.0f, 0.6f)
        // All three icons start dimmed to 0.6. The graded look comes only from reset.
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        firstAnimator.addUpdateListener { valueAnimator -> icon1.alpha = valueAnimator.animatedValue as Float }
        firstAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Here secondAnimator is the class property, read when the animation ends. By then
                // init has assigned it, because the local of the same name is not yet declared at
                // this point.
                secondAnimator.start()
            }
        })
        this.firstAnimator = firstAnimator

        val secondAnimator = ValueAnimator()
        secondAnimator.duration = cycleDuration / 3
        secondAnimator.setFloatValues(1.0f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        secondAnimator.addUpdateListener { valueAnimator -> icon2.alpha = valueAnimator.animatedValue as Float }
        secondAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                thirdAnimator.start()
            }
        })
        this.secondAnimator = secondAnimator

        val thirdAnimator = ValueAnimator()
        thirdAnimator.duration = cycleDuration / 3
        thirdAnimator.setFloatValues(1.0f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        thirdAnimator.addUpdateListener { valueAnimator -> icon3.alpha = valueAnimator.animatedValue as Float }
        thirdAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                firstAnimator.start()
            }
        })
        this.thirdAnimator = thirdAnimator
    }

    fun start() {
        isAnimateInProcess = true
        stop()
        firstAnimator.start()
    }

    fun stop() {
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()
        reset()
    }

    /**
     * Grades the icons to 0.3, 0.6 and 1.0. The first animator then jumps icon1 to 1.0 and fades
     * it. After one full cycle, each icon rests at 0.6 until its turn comes again.
     */
    private fun reset() {
        icon1.alpha = 0.3f
        icon2.alpha = 0.6f
        icon3.alpha = 1.0f
    }
}
