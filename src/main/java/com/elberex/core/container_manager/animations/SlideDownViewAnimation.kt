package com.elberex.core.container_manager.animations

import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideDownViewAnimation : ViewAnimation {

    private val interpolator = DecelerateInterpolator()

    override fun update(view: View, delta: Float) {
        // Slides down from rest by the view's height, decelerating; delta 0 leaves it in place,
        // delta 1 moves it fully below.
        view.translationY = view.height * interpolator.getInterpolation(delta)
    }
}
