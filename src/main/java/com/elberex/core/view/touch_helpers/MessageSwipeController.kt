/*
 * Lets chosen item types be dragged sideways only up to a limit, and calls onReplay when that
 * limit is reached; rows are never removed. onChildDraw records in swiped that the limit was hit.
 * The next flag query then fires onReplay, and convertToAbsoluteDirection returns no direction
 * once and clears the flag.
 */
package com.elberex.core.view.touch_helpers

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Only view types listed in directions may move; with no adapter, the type counts as 0.
 */
class MessageSwipeController(
    private var limitPx: Float = 0f,
    private val limitPercent: Float = 0.125f,
    private val direction: Int = ItemTouchHelper.LEFT,
    private val directions: Array<Int> = arrayOf(0),
    private val onReplay: (RecyclerView.ViewHolder) -> Unit
) : ItemTouchHelper.Callback() {

    private var swiped = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) = if (directions.contains(recyclerView.adapter?.getItemViewType(viewHolder.absoluteAdapterPosition) ?: 0)) {
        if (swiped) {
            onReplay.invoke(viewHolder)
        }
        makeMovementFlags(0, direction)
    } else {
        0
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swiped) {
            swiped = false
            0
        } else {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (limitPx == 0f) {
            // Computed at first draw: a list 1080 px wide with 0.125 gives 135 px.
            limitPx = recyclerView.width * limitPercent
        }
        val pxDx = max(-limitPx, min(dX, limitPx))
        super.onChildDraw(c, recyclerView, viewHolder, pxDx, dY, actionState, isCurrentlyActive)
        // The clamp returns limitPx itself, so a dX of -200 with a 135 limit draws -135 and sets
        // swiped.
        swiped = abs(pxDx) == limitPx
    }

    /**
     * Caps measured velocity at zero, so a fling does not count as a swipe.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float) = 0f

}
