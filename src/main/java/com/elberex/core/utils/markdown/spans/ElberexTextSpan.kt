/*
 * Gives text under the span the theme's optional text colour, both when measuring and when
 * drawing, and leaves the paint unchanged when no text colour is set.
 */
package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ElberexTextSpan(private val theme: ElberexMarkwonTheme) :
    MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        apply(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        apply(textPaint)
    }

    private fun apply(tp: TextPaint) {
        theme.applyTextStyle(tp)
    }
}
