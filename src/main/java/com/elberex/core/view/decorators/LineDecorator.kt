/*
 * Reserves a strip of divider height below each row the predicate accepts and paints it in the
 * divider colour, so lines never overlap row content. getItemOffsets and onDraw apply the same
 * position check and predicate, so the strip reserved and the strip drawn match; rows without an
 * adapter position get neither.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws a one-line divider at the bottom of each row that isNeedDivider accepts, starting
 * startPadding pixels from the list's left edge.
 */
open class LineDecorator(
    context: Context,
    private val startPadding: Int,
    private val isNeedDivider: (View, Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Height and colour are read once, at construction; the same height is both the reserved gap
     * and the drawn thickness.
     */
    private val height = context.resources.getDimensionPixelSize(R.dimen.views_divider_height)
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.views_divider) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isNeedDivider(view, position)) {
            outRect.bottom = height
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isNeedDivider(child, position)) continue
            // translationY is added so the line follows a row while it is animated instead of
            // staying at its laid-out bottom.
            val top = child.bottom + child.translationY
            // The rectangle fills the reserved gap: a row ending at y=200 with height 1 gets
            // 200..201; the right end stops at the list's right padding.
            c.drawRect(
                (parent.paddingLeft + startPadding).toFloat(),
                top,
                (parent.width - parent.paddingRight).toFloat(),
                top + height,
                paint
            )
        }
    }
}
