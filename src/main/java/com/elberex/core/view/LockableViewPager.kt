/*
 * A ViewPager whose swiping can be switched off: while scrollEnable is false both touch handling
 * and interception return false, so the pager neither pages nor consumes the gesture.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager : ViewPager {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    private var scrollEnable = true

    fun setScrollEnable(enable: Boolean) {
        scrollEnable = enable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnable) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * Returning false while locked leaves the gesture to child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnable) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }
}
