/*
 * Smooth scroller that aligns the target item with the list's top edge when scrolling vertically.
 */
package com.elberex.events.screens.events

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class EventsAndroidViewSmoothScrollerClosure2x1(
    context: Context
) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
