package com.elberex.core.container_manager.animations

import android.view.View

/**
 * Puts a view at the given point of a transition, fraction from 0 (start) to 1 (end).
 */
interface ViewAnimation {
    fun update(view: View, fraction: Float)
}
