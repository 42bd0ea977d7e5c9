/*
 * Base for a profile widget drawn as a title above a horizontal, snapping list. Subclasses supply
 * the adapter, how widget data becomes list items, and what a title click does. refreshState casts
 * the widget data to D, passes it to setItems, then sets the title. The list and title are lazy,
 * but init reads both during construction.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

abstract class WidgetGroupHolder<A : ListAdapter<*, *, *>, D : WidgetData>(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val list by lazy {
        itemView.findViewById<RecyclerView>(R.id.list)
    }

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    /**
     * Built on first read through createAdapter, and installed on the list only when the list has
     * no adapter yet.
     */
    protected val adapter by lazy {
        @Suppress("UNCHECKED_CAST")
        val adapter = if (list.adapter == null) createAdapter() else null
        list.adapter = adapter
        return@lazy adapter as A
    }

    init {
        title.setOnClickListener {
            onWidgetClick()
        }
        list.apply {
            StartSnapHelper().attachToRecyclerView(this)
            this.isNestedScrollingEnabled = false
            this.layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
    }

    override fun refreshState(actualData: Widget) {
        @Suppress("UNCHECKED_CAST")
        setItems(actualData.data as D)
        title.text = actualData.name
        // The cache size matches the item count, so with 4 items all 4 item views stay cached
        // while scrolling instead of being rebound.
        list.setItemViewCacheSize(adapter.itemCount)
    }

    abstract fun setItems(items: D)
    abstract fun createAdapter(): A
    abstract fun onWidgetClick()
}
