/*
 * Draws a block quote as a vertical drawable bar in a fixed leading margin and applies the theme's
 * block quote text style. The bar covers each line's height. It also reaches halfway into the line
 * above or below when that line also lies inside a quote span, so stacked lines show one unbroken
 * bar.
 */
package com.elberex.core.utils.markdown.spans

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.MetricAffectingSpan

@SuppressLint("ParcelCreator")
class ElberexBlockQuoteSpan(
    private val theme: ElberexMarkwonTheme
) : MetricAffectingSpan(), LeadingMarginSpan {

    /**
     * Uses the same margin for the first and the following lines of a paragraph.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return theme.blockQuoteMargin
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // With no drawable configured, the margin is still reserved but nothing is drawn.
        theme.blockQuoteDrawable?.let { drawable ->
            val text = (text as Spanned)
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            // Stretch the bar into neighbouring quote lines so consecutive quotes join up
            val topBound: Int = when {
                // Example: a 12px tall drawable over a line from 100 to 140, with a quote before
                // it, starts at 94.
                prevIsQuote(text, start) -> top - height / 2
                else -> top
            }
            val bottomBound: Int = when {
                nextIsQuote(text, end) -> bottom + height / 2
                else -> bottom
            }

            drawable.setBounds(x, topBound, width + x, bottomBound)
            drawable.draw(c)
        }
    }

    private fun nextIsQuote(spans: Spanned, end: Int): Boolean {
        return spans.getSpans(end, end + 1, ElberexBlockQuoteSpan::class.java).isNotEmpty()
    }

    private fun prevIsQuote(spans: Spanned, start: Int): Boolean {
        return spans.getSpans(start - 1, start, ElberexBlockQuoteSpan::class.java).isNotEmpty()
    }

    override fun updateDrawState(tp: TextPaint?) {
        tp?.let { applyStyle(it) }
    }

    /**
     * Applies the same style as drawing so that measured widths match the painted text.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
        applyStyle(textPaint)
    }

    private fun applyStyle(textPaint: TextPaint) {
        theme.applyBlockQuoteStyle(textPaint)
    }
}
