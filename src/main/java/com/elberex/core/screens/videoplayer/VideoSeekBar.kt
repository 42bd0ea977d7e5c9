package com.elberex.core.screens.videoplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The player's progress bar, with marks drawn on the track at given progress values (for example
 * where the questions of a video are).
 */
class VideoSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val markers = mutableListOf<Int>()

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }

    private val markerRadius = resources.displayMetrics.density * 3

    /** Marks the track at [progress], a value between 0 and max. */
    fun addMarker(progress: Int) {
        markers.add(progress)
        invalidate()
    }

    fun clearMarkers() {
        markers.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (max <= 0) return
        val trackWidth = width - paddingLeft - paddingRight
        markers.forEach { progress ->
            val x = paddingLeft + trackWidth * progress.coerceIn(0, max) / max.toFloat()
            canvas.drawCircle(x, height / 2f, markerRadius, markerPaint)
        }
    }
}
