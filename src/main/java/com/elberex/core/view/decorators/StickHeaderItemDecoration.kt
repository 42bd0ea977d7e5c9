package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Keeps the header of the topmost visible row stuck to the top of the list; the next header pushes
 * it up. The header is drawn from a holder of the list's own adapter, bound to the header row, and
 * a tap on it is passed to StickyHeaderInterface.onClickHeader with the top row's position.
 * Under the stuck header the given drawable is drawn, or a shadow when drawShadow is set.
 */
class StickHeaderItemDecoration @JvmOverloads constructor(
    recyclerView: RecyclerView,
    private val listener: StickyHeaderInterface,
    private val drawShadow: Boolean = true,
    private val drawable: Drawable? = null
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {
        /**
         * Position of the header the item belongs to (a header returns itself), or
         * RecyclerView.NO_POSITION when there is none.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun isHeader(itemPosition: Int): Boolean

        fun onClickHeader(childAdapterPosition: Int)
    }

    private val shadow: Drawable? =
        if (drawShadow) ContextCompat.getDrawable(recyclerView.context, R.drawable.decorator_shadow_down) else null
    private var headerPosition = RecyclerView.NO_POSITION
    private var headerHolder: RecyclerView.ViewHolder? = null
    private var headerBottom = 0

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (headerHolder == null || e.y > headerBottom) return false
                if (e.action == MotionEvent.ACTION_UP) {
                    val top = rv.getChildAt(0) ?: return true
                    val position = rv.getChildAdapterPosition(top)
                    if (position != RecyclerView.NO_POSITION) listener.onClickHeader(position)
                }
                // Touches on the stuck header do not reach the rows under it.
                return true
            }
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val topChild = parent.getChildAt(0)
        val topPosition = topChild?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        val position = if (topPosition == RecyclerView.NO_POSITION) RecyclerView.NO_POSITION
        else listener.getHeaderPositionForItem(topPosition)
        if (position == RecyclerView.NO_POSITION) {
            headerHolder = null
            headerBottom = 0
            return
        }
        val header = getHeaderView(parent, position) ?: return
        // The next header below pushes the stuck one up as it reaches it.
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition == RecyclerView.NO_POSITION || childPosition == position) continue
            if (child.top > 0 && child.top < header.height && listener.isHeader(childPosition)) {
                offset = child.top - header.height
                break
            }
        }
        c.save()
        c.translate(0f, offset.toFloat())
        header.draw(c)
        (drawable ?: shadow)?.let {
            val height = if (it.intrinsicHeight > 0) it.intrinsicHeight else 1
            it.setBounds(0, header.height, parent.width, header.height + height)
            it.draw(c)
        }
        c.restore()
        headerBottom = header.height + offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun getHeaderView(parent: RecyclerView, position: Int): View? {
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (position >= adapter.itemCount) return null
        val type = adapter.getItemViewType(position)
        val holder = headerHolder?.takeIf { it.itemViewType == type }
            ?: adapter.createViewHolder(parent, type)
        if (holder !== headerHolder || headerPosition != position) {
            adapter.bindViewHolder(holder, position)
            headerHolder = holder
            headerPosition = position
        }
        val view = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, params.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, params.height)
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
