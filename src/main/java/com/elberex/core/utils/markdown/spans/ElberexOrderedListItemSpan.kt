/*
 * Draws the marker of a list item in its leading margin and sets the spacing under the item's last
 * line. A non-null number marks a numbered item, drawn with the number drawable and the number
 * text. A null number is a bullet, drawn with the list drawable only. Margin width, marker styling
 * and spacing all come from the theme. Drawing reuses the theme's shared Paint and a Rect shared
 * by all spans, so both are reset on every call.
 */
package com.elberex.core.utils.markdown.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import io.noties.markwon.utils.LeadingMarginUtils

@Suppress("MagicNumber")
class ElberexOrderedListItemSpan(
    private val theme: ElberexMarkwonTheme,
    private val number: String?
) : LeadingMarginSpan, LineHeightSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        return theme.blockListMargin
    }

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
    ) {
        // Limits the marker to the first line of the paragraph where this span itself begins, so
        // wrapped lines get no marker.
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {
            rect.setEmpty()
            val paint = theme.obtainPaint()
            // Copies the layout's paint into the shared paint so that styling left over from an
            // earlier caller does not leak into this marker.
            paint.set(p)
            theme.applyListItemNumberStyle(paint)
            val markerDrawable = if (number != null) {
                theme.applyListItemNumberStyle(paint)
                theme.blockListNumberDrawable
            } else {
                theme.blockListDrawable
            }
            var xPrefixStart = x
            // The ascent is negative, so this sits half the ascent above the baseline. For
            // example, baseline 100 and ascent -20 give 100 + 0.5 - 10 = 90.5.
            val yBullet = baseline + (.5f + paint.ascent() / 2f)
            markerDrawable?.let { drawable ->
                drawable.getPadding(rect)
                // Centres the drawable vertically on yBullet, shifted by its top padding. For
                // example, a height of 20 with no padding at yBullet 90.5 gives top 80.
                val top = (yBullet - (drawable.intrinsicHeight / 2f - rect.top)).toInt()
                val left = x + rect.left
                val bottom = top + drawable.intrinsicHeight
                val right = left + drawable.intrinsicWidth
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(c)
                // Moves the text anchor to the drawable's horizontal centre. For example, left
                // padding 4 and width 24 give x + 16.
                xPrefixStart += (rect.left + drawable.intrinsicWidth / 2f).toInt()
            }
            number?.apply {
                val prefixString = number
                // Rounds the width to the nearest int. Subtracting half of it centres the number
                // on the drawable's middle, or on x when there is no drawable.
                val prefixWidth = (.5f + paint.measureText(prefixString)).toInt()
                xPrefixStart -= prefixWidth / 2
                // Subtracting the mean of ascent and descent centres the glyphs vertically on
                // yBullet.
                c.drawText(
                    prefixString, xPrefixStart.toFloat(), yBullet - (paint.ascent() + paint.descent()) / 2.0f, paint
                )
            }
        }
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        // Assumes the layout passes Spanned text. Any other CharSequence throws
        // ClassCastException.
        val spanned = text as Spanned
        val spanEnd = spanned.getSpanEnd(this)
        // only apply on the last line of the item
        if (spanEnd == end || spanEnd == end - 1) {

            // halve the spacing unless the next item is of the same kind
            fm.descent = theme.blockListSpace
            val beforeDescent = fm.descent
            // Finds spans of this class attached at the next character. If there is no following
            // item, or it differs in being numbered, the spacing is halved; for example,
            // blockListSpace 16 becomes 8.
            val halveDescent = spanned.getSpans(end, end + 1, javaClass).none { span ->
                span.isNumbered() == isNumbered()
            }
            if (halveDescent) {
                fm.descent = (beforeDescent / 2f).toInt()
            }
        }
    }

    fun isNumbered(): Boolean {
        return number != null
    }

    companion object {
        /**
         * One Rect shared by all instances; it is emptied before each padding read.
         */
        private val rect = Rect()
    }
}
