/*
 * Each default transition starts the view's ViewPropertyAnimator without changing any property, so
 * nothing moves but the listener still receives its callbacks; setListener replaces any listener
 * set earlier on that view's animator.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.view.View

interface ScreenAnimator {

    fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate()
            .setListener(listener)
            .start()
    }

    fun animateOut(view: View, listener: Animator.AnimatorListener){
        view.animate()
            .setListener(listener)
            .start()
    }

    fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate()
            .setListener(listener)
            .start()
    }

    fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        view.animate()
            .setListener(listener)
            .start()
    }
}
