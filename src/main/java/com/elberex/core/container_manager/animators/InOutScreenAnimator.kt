/*
 * Plays a screen transition by feeding a 0-to-1 ValueAnimator fraction into one of two
 * ViewAnimation curves. Enter and out run animationIn and animationOut forward; the pop variants
 * reverse the opposite curve, so a popped screen retraces its earlier path. Each call builds a
 * fresh animator and adds the caller's listener before starting it.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.elberex.core.container_manager.animations.ViewAnimation

open class InOutScreenAnimator(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ScreenAnimator {

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }
            .apply {
                addListener(listener)
            }.start()
    }

    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationOut.update(view, it) }
            .apply {
                addListener(listener)
            }.start()
    }

    override fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        // reverse() runs the fraction from 1 down to 0, undoing animationOut.
        animate { animationOut.update(view, it) }
            .apply {
                addListener(listener)
            }.reverse()
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }
            .apply {
                addListener(listener)
            }.reverse()
    }

    protected fun animate(update: (Float) -> Unit): ValueAnimator {
        return ValueAnimator
            .ofFloat(0f, 1f)
            .apply { addUpdateListener { update(it.animatedFraction) } }
    }
}
