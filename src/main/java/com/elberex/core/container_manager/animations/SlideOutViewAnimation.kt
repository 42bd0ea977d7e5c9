package com.elberex.core.container_manager.animations

import android.view.View

class SlideOutViewAnimation : ViewAnimation {

    override fun update(view: View, fraction: Float) {
        // Moves left by up to the full width; fraction 1 puts the view just off the left edge.
        view.translationX = -view.width.toFloat() * fraction
    }
}
