package com.elberex.core.screens.blocking_message.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list the user can be kept from scrolling: with scrolling off it takes no drags or flings, while
 * scrolling from code still works.
 */
class LimitedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        scrollEnabled && super.onInterceptTouchEvent(e)

    override fun fling(velocityX: Int, velocityY: Int): Boolean =
        scrollEnabled && super.fling(velocityX, velocityY)
}
