/*
 * Base view holder for a row with a title and a nested list of components. The nested list gets a
 * snap helper and nested scrolling turned off. The adapter and layout manager are created lazily
 * by subclass hooks and installed on the list. refreshState reads a GroupComponent: the group's
 * HeaderComponent drives the title's text and visibility, and a clickable header also gets a
 * forward arrow. The items are then handed to the subclass's setItems, and the view cache is sized
 * to the adapter's item count.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.view.StartSnapHelper
import com.elberex.screens.android.screen.list.ListAdapter

abstract class GroupComponentHolder<A : ListAdapter<*, *, *>>(view: View) :
    ComponentHolder(view) {

    protected val title: TextView = view.findViewById(R.id.title)
    protected val list: androidx.recyclerview.widget.RecyclerView = view.findViewById(R.id.list)
    /**
     * When list has no adapter, the first access creates one with createAdapter and installs it on
     * list.
     */
    protected val adapter: A by lazy {
        (if (list.adapter == null) createAdapter() else null).also {
            list.adapter = it
        } as A
    }

    protected val layoutManager: RecyclerView.LayoutManager? by lazy {
        (if (list.layoutManager == null) createLayoutManager() else null).also {
            list.layoutManager = it
        }
    }

    init {
        // Title clicks pass the holder's current actualData to the subclass.
        title.setOnClickListener {
            onComponentClick(actualData)
        }
        // Read only to force the lazy layout manager onto list before the list is used.
        layoutManager
        StartSnapHelper().attachToRecyclerView(list)
        // Keeps the inner list out of nested scrolling with the outer list.
        list.isNestedScrollingEnabled = false
    }

    abstract fun createAdapter(): A

    /**
     * Default is horizontal and not reversed.
     */
    open fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    abstract fun onComponentClick(item: ComponentData)

    override fun refreshState(actualData: ComponentData) {
        val component = actualData.data[GroupComponent::class.java] as? GroupComponent
        // Without a GroupComponent, nothing is updated and the row keeps its previous title and
        // items.
        if (component != null) {
            val header =
                component.group.data[HeaderComponent::class.java] as? HeaderComponent
            if (header != null) {
                title.text = header.name
                title.visibility = View.VISIBLE
                if (header.clickable) {
                    title.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.forward_gray,
                        0
                    )
                } else {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                title.text = ""
                title.visibility = View.GONE
            }
            setItems(component.items)

            // A cache as large as the item count keeps every child view cached instead of
            // rebinding it while scrolling.
            list.setItemViewCacheSize(adapter.itemCount)
        }
    }

    fun isEmpty() = adapter.itemCount == 0

    abstract fun setItems(items: List<ComponentData>)

}
