/*
 * RecyclerView that stops taking gestures from its children while isScrollEnabled is false.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LimitedRecyclerView : RecyclerView {

    var isScrollEnabled = true

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    )

    /**
     * When disabled, it never intercepts, so gestures go on to the children; scrollToPosition
     * calls still work.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return isScrollEnabled && super.onInterceptTouchEvent(e)
    }
}
