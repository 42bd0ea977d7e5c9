package com.elberex.core.container_manager

import android.view.View
import android.view.ViewGroup

/**
 * Adds the child at the index (-1 = on top) unless it is already in this container.
 */
internal fun ViewGroup.addIfAbsent(child: View, index: Int = -1) {
    if (child.parent !== this) addView(child, index)
}
