package com.elberex.core.screens.rewards_cmn

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same space on the chosen sides of every item, set with left(px) and right(px).
 */
class SpaceItemDecoration : RecyclerView.ItemDecoration() {

    private var left = 0
    private var right = 0

    fun left(px: Int) = apply { left = px }

    fun right(px: Int) = apply { right = px }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = left
        outRect.right = right
    }
}
