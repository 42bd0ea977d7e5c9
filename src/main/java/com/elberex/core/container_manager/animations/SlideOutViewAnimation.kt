package com.elberex.core.container_manager.animations

import android.view.View

class SlideOutViewAnimation : ViewAnimation {

    override fun update(view: View, delta: Float) {
        // Moves left by up to the full width; delta 1 puts the view just off the left edge.
        view.translationX = -view.width.toFloat() * delta
    }
}
