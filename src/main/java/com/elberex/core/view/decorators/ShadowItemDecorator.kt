/*
 * Paints shadow drawables over the visible items of a RecyclerView. Adapter position 0 gets an up
 * shadow just above its top edge. Below its bottom edge, each item gets exactly one of two
 * shadows. Where the group callback flags the item and it is not the last, it gets an up shadow
 * lying inside its bottom edge. Otherwise it gets a down shadow hanging beneath it. Both drawables
 * share one scratch Rect for their padding.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

open class ShadowItemDecorator(
    private val down: Drawable?,
    private val up: Drawable?,
    private val group: ((parent: RecyclerView, currentItemPosition: Int) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Filled by getPadding before each setBounds, so the drawable's own padding insets the shadow
     * on every side.
     */
    private var drawablePadding = Rect()

    constructor(
        context: Context, @DrawableRes down: Int, @DrawableRes up: Int,
        group: ((parent: RecyclerView, currentItemPosition: Int) -> Boolean)? = null
    ) : this(
        ContextCompat.getDrawable(context, down),
        ContextCompat.getDrawable(context, up),
        group
    )

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Adapter item count, used only to tell whether an item is the last one.
        val itemsCount = parent.adapter?.itemCount ?: 0
        val count = parent.childCount

        if (count <= 0) return

        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val left = child.left
            val right = child.right

            val itemPosition = parent.getChildAdapterPosition(child)
            // Views with no adapter position (NO_POSITION) are skipped.
            if (itemPosition < 0) continue

            val isNextGroup = group?.invoke(parent, itemPosition) ?: false

            if (itemPosition == 0) {
                up?.getPadding(drawablePadding)
                // The up shadow ends at the child's top, so it sits just above the first item.
                up?.setBounds(
                    left + drawablePadding.left,
                    child.top - up.intrinsicHeight + drawablePadding.top,
                    right - drawablePadding.right,
                    child.top - drawablePadding.bottom
                )
                up?.draw(c)
            }

            // The last item always falls to the down shadow even when flagged. For example, with 5
            // items, position 4 takes the else branch.
            if (isNextGroup && itemPosition != itemsCount - 1) {
                up?.getPadding(drawablePadding)
                up?.setBounds(
                    left + drawablePadding.left,
                    child.bottom - up.intrinsicHeight + drawablePadding.top,
                    right - drawablePadding.right,
                    child.bottom - drawablePadding.bottom
                )
                up?.draw(c)
            } else {
                down?.getPadding(drawablePadding)
                // The down shadow starts at the child's bottom and extends intrinsicHeight below
                // it, outside the item.
                down?.setBounds(
                    left + drawablePadding.left,
                    child.bottom + drawablePadding.top,
                    right - drawablePadding.right,
                    child.bottom + down.intrinsicHeight - drawablePadding.bottom
                )
                down?.draw(c)
            }
        }
    }
}
