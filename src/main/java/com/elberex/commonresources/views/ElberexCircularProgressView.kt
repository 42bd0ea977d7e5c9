package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Indeterminate circular progress; its colour can be set with android:indeterminateTint on the
 * view or on the style of the view that hosts it.
 */
class ElberexCircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }

    fun applyAttrs(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.indeterminateTint), defStyleAttr, defStyleRes)
        try {
            a.getColorStateList(0)?.let { indeterminateTintList = it }
        } finally {
            a.recycle()
        }
    }
}
