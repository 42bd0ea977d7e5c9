/*
 * Draws a horizontal bar split into coloured segments, one per ProgressItem, each as wide as its
 * percentage of the view's width. initData replaces the items and calls invalidate. onDraw then
 * walks the items left to right, starting each segment where the previous one ended. One Paint and
 * one Rect are reused for every segment.
 */
package com.elberex.core.view.results_widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.elberex.core.color

class ViewProgress : View {

    private val progressPaint = Paint()

    private val progressRect = Rect()

    /**
     * initData copies the items into this list, so adding to or removing from the caller's list
     * later has no effect until initData is called again.
     */
    private var progressItemsList = mutableListOf<ProgressItem>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun initData(progressItemsList: List<ProgressItem>) {
        this.progressItemsList.clear()
        this.progressItemsList.addAll(progressItemsList)
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        // An empty list draws nothing.
        if (progressItemsList.size > 0) {
            val widthAll = this.width
            val heightAll = this.height
            var previousRight = 0
            for ((index, item) in progressItemsList.withIndex()) {
                progressPaint.color = color(context, item.color)
                // Each width is truncated to whole pixels. For example, with width 101 and two
                // items at 50 each, the first segment ends at 50 and the second at 100, and the
                // last-segment rule below then stretches it to 101.
                var segmentRight =
                    previousRight + (widthAll * item.progressItemPercentage / 100).toInt()
                // the last segment always reaches the right edge
                if (index == progressItemsList.size - 1 && segmentRight != widthAll) {
                    segmentRight = widthAll
                }
                progressRect.set(previousRight, 0, segmentRight, heightAll)
                canvas.drawRect(progressRect, progressPaint)
                previousRight = segmentRight
            }
        }
    }

}
