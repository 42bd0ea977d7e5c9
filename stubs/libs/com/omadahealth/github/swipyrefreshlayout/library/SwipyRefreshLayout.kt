/*
 * Stand-in for SwipyRefreshLayout of swipy (com.github.omadahealth:swipy), which is served but
 * needs the old support library at run time. A FrameLayout around one scrolling child: pulling
 * past 64dp from the edge set by setDirection (top, bottom or both), while the child can't scroll
 * further that way, shows a spinner at that edge and calls the OnRefreshListener with the edge;
 * isRefreshing shows or hides the spinner.
 */
package com.omadahealth.github.swipyrefreshlayout.library

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.min

class SwipyRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh(direction: SwipyRefreshLayoutDirection)
    }

    private var listener: OnRefreshListener? = null
    private var direction = SwipyRefreshLayoutDirection.TOP
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64 * resources.displayMetrics.density
    private val spinner = ProgressBar(context).apply {
        isIndeterminate = true
        visibility = View.GONE
    }
    private var downY = 0f
    private var dragging: SwipyRefreshLayoutDirection? = null

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun setDirection(direction: SwipyRefreshLayoutDirection) {
        this.direction = direction
    }

    fun setColorSchemeResources(@ColorRes vararg colorResIds: Int) {
        if (colorResIds.isNotEmpty()) {
            // Only the first colour is used; the library's spinner cycles through all the colours
            // given.
            spinner.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorResIds[0]))
        }
    }

    var isRefreshing: Boolean = false
        set(refreshing) {
            field = refreshing
            if (refreshing) {
                showSpinner(dragging ?: if (direction == SwipyRefreshLayoutDirection.BOTTOM) direction else SwipyRefreshLayoutDirection.TOP)
                spinner.translationY = 0f
            } else {
                spinner.visibility = View.GONE
            }
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = null
            }
            MotionEvent.ACTION_MOVE -> startDragIfPulled(ev.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = null
        }
        return dragging != null
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        val dy = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = null
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging == null) startDragIfPulled(dy)
                dragging?.let {
                    val shift = min(abs(dy), 2 * triggerDistance) / 2
                    spinner.translationY = if (it == SwipyRefreshLayoutDirection.TOP) shift else -shift
                }
            }
            MotionEvent.ACTION_UP -> {
                val pulled = dragging
                if (pulled != null && abs(dy) > triggerDistance) {
                    isRefreshing = true
                    listener?.onRefresh(pulled)
                } else if (pulled != null) {
                    spinner.visibility = View.GONE
                }
                dragging = null
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging != null) spinner.visibility = View.GONE
                dragging = null
            }
        }
        return true
    }

    private fun startDragIfPulled(dy: Float) {
        val target = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== spinner }
        val fromTop = direction != SwipyRefreshLayoutDirection.BOTTOM
        val fromBottom = direction != SwipyRefreshLayoutDirection.TOP
        dragging = when {
            dy > touchSlop && fromTop && target?.canScrollVertically(-1) != true -> SwipyRefreshLayoutDirection.TOP
            dy < -touchSlop && fromBottom && target?.canScrollVertically(1) != true -> SwipyRefreshLayoutDirection.BOTTOM
            else -> null
        }
        dragging?.let { showSpinner(it) }
    }

    private fun showSpinner(edge: SwipyRefreshLayoutDirection) {
        (spinner.layoutParams as LayoutParams).gravity = Gravity.CENTER_HORIZONTAL or
            if (edge == SwipyRefreshLayoutDirection.BOTTOM) Gravity.BOTTOM else Gravity.TOP
        spinner.visibility = View.VISIBLE
        spinner.bringToFront()
        spinner.requestLayout()
    }
}
