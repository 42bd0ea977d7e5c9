/*
 * Smooth scroller that aligns the target item with the top of the list when scrolling vertically.
 */
package com.elberex.tasks.screens.process

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TaskProcessViewSmoothScrollerClosure2x1 internal constructor(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
