package com.elberex.core.container_manager.animations

import android.view.View

class SlideInViewAnimation : ViewAnimation {

    override fun update(view: View, fraction: Float) {
        // Starts 30% of the width to the right and settles at 0; width 200 at fraction 0.5 gives
        // 30.
        view.translationX = view.width * .3f * (1 - fraction)
    }
}
