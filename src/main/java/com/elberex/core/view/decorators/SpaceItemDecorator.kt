package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts groupSpace pixels above the items that start a group (isGroupStart true for their
 * position) and itemSpace above the others.
 */
class SpaceItemDecorator(
    private val groupSpace: Int,
    private val itemSpace: Int,
    private val isGroupStart: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (isGroupStart(position)) groupSpace else itemSpace
    }
}
