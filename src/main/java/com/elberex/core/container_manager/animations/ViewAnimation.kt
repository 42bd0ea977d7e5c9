package com.elberex.core.container_manager.animations

import android.view.View

/**
 * Moves a view to the point of an animation given as a fraction from 0 (start) to 1 (end).
 */
interface ViewAnimation {
    fun update(view: View, delta: Float)
}
