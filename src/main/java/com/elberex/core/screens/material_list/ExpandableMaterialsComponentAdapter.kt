/*
 * Turns a flat list of component bags into an expandable list of group headers and their child
 * materials, with stable ids. set() tags every input item as a header and gives it an id. It then
 * maps the items that hold a ListComponent to their children and hands that map to the base
 * adapter. The row type depends on whether an item holds a ListComponent, and tapping a group
 * toggles it. Binding writes each row's position into its item, and onItemClick moves one
 * IsSelectedComponent marker between items.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialsComponentAdapter(
    minimalVisibleCount: Int,
    private val clickListener: OnComponentClickListener
) : ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter) {

    companion object {
        const val TYPE_MATERIAL = 3
        const val TYPE_HEADER = 2
    }

    init {
        setMinimalVisibleItems(minimalVisibleCount)
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The IdComponent value becomes the stable id; items that lack one, or are not
        // ComponentData, fall back to the base id.
        val id = (getItem(position) as? ComponentData)?.data?.get(IdComponent::class.java) as? IdComponent
        return id?.id?.toLong() ?: super.getItemId(position)
    }

    /**
     * Only items that hold a ListComponent render as group headers; everything else renders as a
     * material row.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is ComponentData -> when (item.data[ListComponent::class.java]) {
            is ListComponent -> TYPE_HEADER
            else -> TYPE_MATERIAL
        }
        else -> TYPE_MATERIAL
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> = when (type) {
        TYPE_MATERIAL -> ExpandableMaterialListItemComponentHolder(
            inflateView(parent, R.layout.item_statused_material),
            clickListener
        )
        else -> ExpandableMaterialGroupHolder(inflateView(parent, R.layout.item_statused_expandable_group)) { position, isExpanded ->
            if (isExpanded) {
                // The holder passes in the group's current state, so a tap on an expanded group
                // collapses it and a tap on a collapsed one expands it.
                collapseGroup(position)
            } else {
                expandGroup(position)
            }
        }
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<Presenter<*, *, *, *>>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (visibleItems[position] as ComponentData).apply {
            val index = data[AdapterPositionComponent::class.java] as? AdapterPositionComponent

            // On first bind the item gets an AdapterPositionComponent; after that the same
            // component is updated so it always holds the latest bound position.
            if (index == null) {
                this += AdapterPositionComponent(position)
            } else {
                index.position = position
            }
        }.also { data ->
            holder.itemView.isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    fun set(data: List<ComponentData>) {
        super.set(LinkedHashMap<ComponentData, List<ComponentData>>().apply {
            data.forEach { item ->
                item += TypeIdComponent(TYPE_HEADER)
                // The id is the map's size before this item is put, so three grouped items in a
                // row get ids 0, 1 and 2.
                item += IdComponent(size)

                (item.data[ListComponent::class.java] as? ListComponent)?.also {
                    put(item, it.items)
                }
            }
        })
    }

    fun onItemClick(item: ComponentData) {
        val selectedItem = visibleItems
            .firstOrNull {
                if (it is ComponentData) {
                    it.data[IsSelectedComponent::class.java] is IsSelectedComponent
                } else {
                    false
                }
            } as? ComponentData

        when {
            // Clicking the item that is already selected leaves it selected and only refreshes it.
            selectedItem != null -> if (selectedItem != item) {
                selectedItem -= IsSelectedComponent
                item += IsSelectedComponent

                refreshItem(selectedItem)
            }
            else -> item += IsSelectedComponent
        }

        refreshItem(item)
    }


    private fun refreshItem(item: ComponentData) {
        val position = items.indexOf(item)

        // An item not found in items triggers no change notification.
        if (position != -1) {
            notifyItemChanged(position)
        }
    }
}
