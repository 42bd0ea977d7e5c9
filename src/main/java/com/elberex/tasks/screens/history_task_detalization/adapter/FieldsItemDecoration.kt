/*
 * Draws the given drawable as a divider under each visible row whose view type is one of the four
 * FieldsDetailsAdapter types. No divider is drawn under the adapter's last item. onDrawOver runs
 * after the children are drawn, so the divider is painted over them. Each divider starts at the
 * child's bottom edge, is the drawable's intrinsic height, spans the child's width and is inset by
 * the drawable's own padding.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Рисует разделитель под элементами списка полей.
 *
 * @param short - Отрисовываемый бордюр между элементами. Отсутствует под последним.
 */
class FieldsItemDecoration(
    private val short: Drawable?
) : RecyclerView.ItemDecoration() {

    /**
     * If the resource gives no drawable, short is null and nothing is drawn.
     */
    constructor(context: Context, @DrawableRes drawableResId: Int) : this(
        ContextCompat.getDrawable(
            context,
            drawableResId
        )
    )

    /**
     * Reused for every child and every frame; getPadding fills it in place before each setBounds.
     */
    private val drawablePadding: Rect = Rect()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        val itemCount = parent.adapter?.itemCount ?: 0

        if (childCount <= 0) return

        for (index in 0 until childCount) {
            val child: View = parent.getChildAt(index)
            val left: Int = child.left
            val right: Int = child.right

            val pos = parent.getChildAdapterPosition(child)
            // Children that are not bound to an adapter position report a negative position and
            // are skipped.
            if (pos < 0) continue

            val short: Drawable? = this.short
            // Other view types fall through the when without a divider.
            val viewType: Int? = parent.adapter?.getItemViewType(pos)

            when (viewType) {
                FieldsDetailsAdapter.fieldValue,
                FieldsDetailsAdapter.typeFile,
                FieldsDetailsAdapter.typeMultipleChoice,
                FieldsDetailsAdapter.typeImage -> {
                    // The check uses itemCount, not childCount, so the divider is left out only
                    // under the adapter's final item, not under whichever child is last on screen.
                    if (short != null && pos != itemCount - 1) {
                        short.getPadding(drawablePadding)
                        val top: Int = child.bottom
                        // For example, with child bottom 200, intrinsicHeight 2 and left padding
                        // 16, the bounds run from left+16 to right, top 200, bottom 202.
                        val bottom: Int = top + short.intrinsicHeight
                        short.setBounds(
                            left + drawablePadding.left,
                            top + drawablePadding.top,
                            right - drawablePadding.right,
                            bottom - drawablePadding.bottom
                        )
                        short.draw(c)
                    }
                }
            }
        }
    }
}
