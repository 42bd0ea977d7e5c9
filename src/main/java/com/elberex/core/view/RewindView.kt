/*
 * Lights up three identical icons one after another: three chained alpha animators each flash one
 * icon to full opacity and fade it, then start the next. start cancels and resets any earlier run
 * first. The chain runs once and leaves the icons at the same alphas that setDefaultState sets.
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

// скорость переключения
private const val ANIMATION_TIME = 750L

class RewindView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val triangleContainer: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.triangle_container)
    }

    private val icon1: ImageView by lazy {
        findViewById<ImageView>(R.id.icon_1)
    }

    private val icon2: ImageView by lazy {
        findViewById<ImageView>(R.id.icon_2)
    }

    private val icon3: ImageView by lazy {
        findViewById<ImageView>(R.id.icon_3)
    }

    var isAnimateInProcess: Boolean = false

    /**
     * Each stage gets a third of this value by integer division, so 1000 gives 333 ms per stage.
     * The initial value skips this setter.
     */
    var cycleDuration = ANIMATION_TIME
        set(value) {
            firstAnimator.duration = value / 3
            secondAnimator.duration = value / 3
            thirdAnimator.duration = value / 3
            field = value
        }

    /**
     * Turning the container 180 degrees reverses the row on screen.
     */
    var isForward: Boolean = true
        set(value) {
            triangleContainer.rotation = if (value) 0f else 180f

            field = value
        }

    /**
     * Ids of 0 or below are stored but not shown. The default value never passes through this
     * setter.
     */
    @DrawableRes
    var icon: Int = R.drawable.ic_play_triangle
        set(value) {
            if (value > 0) {
                icon1.setImageResource(value)
                icon2.setImageResource(value)
                icon3.setImageResource(value)
            }

            field = value
        }

    /**
     * This must come before the animator properties, because their initializers reach the lazy
     * icon lookups.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.rewind_view, this, true)
    }

    /**
     * Each stage runs from 1.0 down to 0.6, so its icon jumps to full opacity and fades back.
     */
    private val firstAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1.0f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener {
            icon1.alpha = it.animatedValue as Float
        }

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                secondAnimator.start()
            }
        })
    }

    private val secondAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1.0f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener {
            icon2.alpha = it.animatedValue as Float
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                thirdAnimator.start()
            }
        })
    }

    private val thirdAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1.0f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener {
            icon3.alpha = it.animatedValue as Float
        }
        addListener(object : AnimatorListenerAdapter() {
            // The finished row is left at 0.3, 0.6 and 1.0, and nothing restarts the chain.
            override fun onAnimationEnd(animation: Animator) {
                icon1.alpha = 0.3f
                icon2.alpha = 0.6f
                icon3.alpha = 1.0f
            }
        })
    }

    fun start() {
        isAnimateInProcess = true
        // Cancel order matters: a cancelled running stage still fires onAnimationEnd and starts
        // the next one. The following cancel stops that stage before reset runs.
        stop()
        firstAnimator.start()
    }

    fun stop() {
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()

        reset()
    }

    fun reset() {
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
    }

    fun setDefaultState() {
        icon1.alpha = 0.3f
        icon2.alpha = 0.6f
        icon3.alpha = 1.0f
    }
}
