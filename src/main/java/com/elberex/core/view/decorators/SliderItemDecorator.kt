/*
 * Draws a page-indicator overlay at the bottom of a horizontally scrolling RecyclerView. The
 * overlay is a rounded dark pill holding one dot per adapter item. The active colour fades between
 * the dot of the first visible item and the next dot according to scroll progress. onDrawOver
 * computes the layout, then calls drawBackground, drawInactiveIndicators and drawHighlights in
 * that order. All three share one Paint and one RectF.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.dp

/**
 * With horizontal layout manager only
 */
class SliderItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    private val colorActive = ContextCompat.getColor(context, R.color.surface)
    private val colorInactive = ContextCompat.getColor(context, R.color.whiteTransparent20)
    private val colorBackground = ContextCompat.getColor(context, R.color.blackTransparent40)

    private val indicatorWidth = dp(context, 8)
    private val indicatorPadding = dp(context, 8)
    private val backgroundCornerRadius = dp(context, 16f)

    private val padding = RectF(
        dp(context, 12f),
        dp(context, 8f),
        dp(context, 12f),
        dp(context, 8f)
    )

    private val margin = RectF(
        0f,
        0f,
        0f,
        dp(context, 12f)
    )

    private val paint = Paint()
    private val viewRect = RectF()

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val itemsCount = parent.adapter?.itemCount ?: 0
        // With zero or one item, no overlay is drawn.
        if (itemsCount <= 1) return

        // Example with 3 items and 8dp dots and gaps: 3*8 + 2*8 = 40dp of dots. Adding 24dp of
        // horizontal padding gives a 64dp-wide pill, and 8 + 16 gives a height of 24dp.
        val layoutIndicatorsWidth = indicatorWidth * itemsCount + indicatorPadding * (itemsCount - 1)
        val layoutWidth = layoutIndicatorsWidth + padding.left + padding.right
        val layoutHeight = indicatorWidth + padding.top + padding.bottom

        // Centres the pill horizontally, while margin.bottom lifts it 12dp above the bottom edge.
        val layoutX = (parent.width - layoutWidth + margin.left + margin.right) / 2f
        val layoutY = parent.height - layoutHeight - margin.bottom

        drawBackground(c, layoutX, layoutY, layoutWidth, layoutHeight)

        // Centre of the first dot: half a dot in from the pill's padded left edge.
        val indicatorX = layoutX + indicatorWidth / 2f + padding.left + margin.left
        val indicatorY = layoutY + layoutHeight / 2f

        drawInactiveIndicators(c, indicatorX, indicatorY, itemsCount)

        // The as-cast throws ClassCastException for any other layout manager type.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val currentPosition = layoutManager.findFirstVisibleItemPosition()
        if (currentPosition == RecyclerView.NO_POSITION) return

        val firstChild = layoutManager.findViewByPosition(currentPosition) ?: return

        // Fraction of the first visible item scrolled off to the left. For example, left = -270 on
        // a 1080px-wide child gives 0.25.
        val offset = firstChild.left.times(-1) / firstChild.width.toFloat()

        drawHighlights(c, indicatorX, indicatorY, currentPosition, offset)
    }

    private fun drawBackground(
        c: Canvas,
        x: Float,
        y: Float,
        width: Float,
        height: Float
    ) {
        paint.color = colorBackground
        viewRect.set(x, y, x + width, y + height)
        c.drawRoundRect(viewRect, backgroundCornerRadius, backgroundCornerRadius, paint)
    }

    private fun drawInactiveIndicators(c: Canvas, x: Float, y: Float, count: Int) {
        paint.color = colorInactive
        val offset = indicatorWidth + indicatorPadding
        // Negative counts draw nothing, and dots sit one dot width plus one gap apart.
        repeat(if (count < 0) 0 else count) { pos ->
            c.drawCircle(x + pos * offset, y, indicatorWidth / 2f, paint)
        }
    }

    private fun drawHighlights(c: Canvas, x: Float, y: Float, position: Int, offset: Float) {
        val indicatorOffset = indicatorWidth + indicatorPadding
        val activeIndicatorX = x + position * (indicatorOffset)

        paint.color = colorActive
        // Alpha is split between the current dot (1 - offset) and the next dot (offset). At offset
        // 0.25 the next dot gets 63 and the current dot gets 191.
        paint.alpha = (offset * 255f).toInt()
        c.drawCircle(activeIndicatorX + indicatorOffset, y, indicatorWidth / 2f, paint)

        paint.alpha = ((1f - offset) * 255f).toInt()
        c.drawCircle(activeIndicatorX, y, indicatorWidth / 2f, paint)

        paint.alpha = 255
    }
}
