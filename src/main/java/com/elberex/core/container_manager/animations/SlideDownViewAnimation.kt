package com.elberex.core.container_manager.animations

import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideDownViewAnimation : ViewAnimation {

    private val interpolator = DecelerateInterpolator()

    override fun update(view: View, fraction: Float) {
        // Slides down from rest by the view's height, decelerating; fraction 0 leaves it in place,
        // fraction 1 moves it fully below.
        view.translationY = view.height * interpolator.getInterpolation(fraction)
    }
}
