/*
 * Feeds a RecyclerView of filter rows. Incoming ComponentData lists are flattened so that each
 * entry's ListComponent children follow it, then appended to the shared items list. Each position
 * is routed by its TypeIdComponent to a group, item or title holder, and the group and item
 * holders all share one click listener. Binding the last position notifies the scroll listener.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesFilterAdapter(
    private val downScrollListener: OnDownScrollListener,
    private val listener: OnComponentClickListener,
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = when (type) {
        TYPE_GROUP -> FilterGroupHolder(
            view = inflateView(parent, R.layout.item_two_lines_clickable),
            listener = listener,
        )
        TYPE_ITEM -> FilterItemHolder(
            view = inflateView(parent, R.layout.item_single_line_checkbox),
            listener = listener,
        )
        else -> TitleGroupComponentHolder(
            view = inflateView(parent, R.layout.item_group_title),
        )
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int,
    ) {
        super.onBindViewHolder(holder, position)
        // Fires on every bind of the final position, for example position 9 of 10 items, so it can
        // fire again each time that row is rebound.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    /**
     * Maps typeId 1 to TYPE_ITEM and 3 to TYPE_GROUP. Anything else, including a missing
     * TypeIdComponent read as 0, becomes TYPE_GROUP_TITLE. The view type constants differ from the
     * typeId values, so 1 in and 1 out mean different things.
     */
    override fun getItemViewType(position: Int): Int = when ((items[position].data[TypeIdComponent::class.java]
        as? TypeIdComponent)?.typeId ?: 0) {
        1 -> TYPE_ITEM
        3 -> TYPE_GROUP
        else -> TYPE_GROUP_TITLE
    }

    /**
     * True only for rows bound by TitleGroupComponentHolder.
     */
    fun isGroup(position: Int) = getItemViewType(position) == TYPE_GROUP_TITLE

    /**
     * Flattening goes only one level deep. With 5 rows already present and an input of one plain
     * entry plus one entry with 3 children, 5 rows are inserted starting at position 5.
     */
    override fun addItems(items: List<ComponentData>) {
        val startPosition = this.items.size
        val flatItems = items.toFlatList()

        this.items += flatItems

        notifyItemRangeInserted(startPosition, flatItems.size)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    // Places the children of each list item right after the item itself.
    private fun List<ComponentData>.toFlatList() = flatMap { data ->
        (data.data[ListComponent::class.java] as? ListComponent)?.items?.let { children -> mutableListOf(data) + children }
            ?: listOf(data)
    }

    companion object {
        private const val TYPE_GROUP_TITLE = 3
        private const val TYPE_GROUP = 1
        private const val TYPE_ITEM = 2
    }
}
