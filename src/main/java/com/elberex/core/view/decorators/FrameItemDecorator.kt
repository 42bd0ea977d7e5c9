/*
 * Draws a border over each visible row using one side-divider drawable. Each row gets its left,
 * right and bottom edges, plus a top edge when the group callback flags the previous position.
 * Rows whose own position is flagged get no border at all. Without a callback, no row is skipped
 * and no top edge is drawn.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R

@Suppress("PrivatePropertyName")
class FrameItemDecorator(
    context: Context,
    private val group: ((parent: RecyclerView, currentItemPosition: Int) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {

    val side: Drawable? = ContextCompat.getDrawable(context, R.drawable.decorator_side_divider)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val count = parent.childCount
        if (count <= 0) return

        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val top = child.top
            val bottom = child.bottom
            val position = parent.getChildLayoutPosition(child)
            // Positions come from the layout, not the adapter, so they match what is on screen
            // during layout changes.
            val isPrevGroup = group?.invoke(parent, position) ?: false

            if (isPrevGroup) continue

            side?.let {
                // Vertical edges use intrinsicWidth as their thickness, and horizontal edges use
                // intrinsicHeight.
                it.setBounds(child.left, top, child.left + it.intrinsicWidth, bottom)
                it.draw(c)

                it.setBounds(child.right - it.intrinsicWidth, top, child.right, bottom)
                it.draw(c)

                it.setBounds(child.left, child.bottom - it.intrinsicHeight, child.right, child.bottom)
                it.draw(c)

                // For the row at position 0 this passes -1 to the callback unchecked.
                val isAfterGroup = group?.invoke(parent, position - 1) ?: false
                if (isAfterGroup) {
                    it.setBounds(child.left, child.top, child.right, child.top + it.intrinsicHeight)
                    it.draw(c)
                }
            }
        }
    }
}
