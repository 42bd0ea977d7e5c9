package com.elberex.results.view.widgets.diagrams

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A score as an open arc: the grey track is the maximum, the coloured part the current value.
 * Values are set first; build() draws them.
 */
class ArcDiagram @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var maxValue = 0
    private var currentValue = 0

    /** The share of the arc filled, 0..1; a maximum of 0 fills nothing. */
    var fraction = 0f
        private set

    private val stroke = 12f * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND; color = Color.LTGRAY
    }
    private val value = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND; color = Color.rgb(0x2E, 0x7D, 0x32)
    }
    private val bounds = RectF()

    fun setMaxValue(max: Int) {
        maxValue = max
    }

    fun setCurrentValue(current: Int) {
        currentValue = current
    }

    fun build() {
        fraction = if (maxValue <= 0) 0f else (currentValue.toFloat() / maxValue).coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val half = stroke / 2
        bounds.set(half, half, width - half, height * 2f - half)
        canvas.drawArc(bounds, 180f, 180f, false, track)
        if (fraction > 0f) canvas.drawArc(bounds, 180f, 180f * fraction, false, value)
    }
}
