package com.elberex.core.container_manager.animations

import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpViewAnimation: ViewAnimation {

    private val interpolator = DecelerateInterpolator()

    override fun update(view: View, fraction: Float) {
        // Mirror of the slide-down: starts a full height below and decelerates to rest at
        // fraction 1.
        view.translationY = view.height * interpolator.getInterpolation(1 - fraction)
        // A view not yet measured cannot be offset, so it is hidden rather than shown unplaced.
        if (view.height == 0) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }
    }
}
