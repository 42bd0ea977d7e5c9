/*
 * Styles heading text by its level through the theme, applying the same style when measuring and
 * drawing so the layout's line height matches what is painted.
 */
package com.elberex.core.utils.markdown.spans

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

@SuppressLint("ParcelCreator")
class ElberexHeadingSpan(
    val theme: ElberexMarkwonTheme,
    val level: Int
) : MetricAffectingSpan() {

    override fun updateMeasureState(p: TextPaint) {
        apply(p)
    }

    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
    }

    private fun apply(paint: TextPaint) {
        theme.applyHeadingStyle(level, paint)
    }
}
