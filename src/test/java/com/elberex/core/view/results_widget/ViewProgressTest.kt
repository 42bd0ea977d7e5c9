package com.elberex.core.view.results_widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.elberex.core.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The dashboard's progress bar: each item takes its percentage of the width after the previous
// one, and the last reaches the right edge even when the percentages don't add up to 100.
@RunWith(RobolectricTestRunner::class)
class ViewProgressTest {

    @Test
    fun segmentsFollowEachOtherAndTheLastFillsTheBar() {
        val context = RuntimeEnvironment.getApplication()
        val view = ViewProgress(context)
        view.layout(0, 0, 200, 10)
        view.initData(
            listOf(
                ProgressItem(R.color.correct, 30f),
                ProgressItem(R.color.wrong, 30f),
                ProgressItem(R.color.appointed, 25f)
            )
        )
        val drawn = mutableListOf<Pair<Rect, Int>>()
        view.draw(object : Canvas() {
            override fun drawRect(r: Rect, paint: Paint) {
                drawn += Rect(r) to paint.color
            }
        })

        assertEquals(
            listOf(
                Rect(0, 0, 60, 10) to ContextCompat.getColor(context, R.color.correct),
                Rect(60, 0, 120, 10) to ContextCompat.getColor(context, R.color.wrong),
                Rect(120, 0, 200, 10) to ContextCompat.getColor(context, R.color.appointed)
            ),
            drawn
        )
    }
}
