/*
 * Adapter for an expandable reports list in which each group key is a header row and its values
 * are child rows. The row type comes from the components an item carries. The header lookups let
 * the sticky-header decoration and header taps find the group row above any position. setData
 * replaces the whole grouping, and setSelected tracks one highlighted item, which onBindViewHolder
 * applies before the base binding.
 */
package com.elberex.myteam.screens.reports

import android.view.ViewGroup
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsAdapter(val listener: OnExpandClick,
                     val componentClickListener: ComponentClickListener)
    : ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter), StickHeaderItemDecoration.StickyHeaderInterface {

    private var parent: ViewGroup? = null

    /**
     * Copy of the last grouping passed to setData, mapping each header to its children.
     */
    private val mData = mutableMapOf<ComponentData, List<ComponentData>>()

    private var selected: ComponentData? = null
    val selectedItem: ComponentData?
        get() = selected

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        this.parent = parent
        return when (type) {
            TYPE_HEADER -> {
                val view = inflateView(parent, R.layout.item_header_component_view)
                ReportsHeaderHolder(view, listener)
            }
            TYPE_ARC -> {
                val view = inflateView(parent, R.layout.item_arc_result)
                ReportsArcSectorHolder(view)
            }
            TYPE_EMPTY -> {
                val view = inflateView(parent, R.layout.item_empty_component)
                ReportsEmptyHolder(view)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_material_list_component)
                ReportsMaterialHolder(view, this.componentClickListener)
            }
        }
    }

    /**
     * The checks run in order, so an item holding both an arc sector and a group component becomes
     * an arc row, not a header. Items with none of the three become material rows.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as ComponentData

        return when {
            item.data[ArcSectorComponent::class.java] is ArcSectorComponent -> TYPE_ARC
            item.data[EmptyComponent::class.java] is EmptyComponent -> TYPE_EMPTY
            item.data[IsGroupComponent::class.java] is IsGroupComponent -> TYPE_HEADER
            else -> TYPE_MATERIAL
        }
    }

    /**
     * Walks back from the given position to the nearest header row and returns its position. It
     * returns -1 for a negative position or when no header is found at or above it. With headers
     * at 0 and 3, item 5 checks 5, 4 and 3 and returns 3, while a non-header item 0 returns -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (itemPosition >= 0) {
            var i = 0
            while (true) {
                val current = itemPosition - i

                if (getItemViewType(current) == TYPE_HEADER) {
                    return current
                } else if (i == itemPosition) {
                    return -1
                }

                i++
            }
        }
        return -1
    }

    override fun isHeader(itemPosition: Int) = getItemViewType(itemPosition) == TYPE_HEADER

    /**
     * A tap on any row toggles the nearest group header at or above it. The walk stops at position
     * 0 without toggling anything when no header is found.
     */
    override fun onClickHeader(childAdapterPosition: Int) {
        var adapterPosition = childAdapterPosition

        if (adapterPosition >= 0) {
            while (true) {
                if (this.isHeader(adapterPosition)) {
                    if (this.isExpanded(adapterPosition))
                        collapseGroup(adapterPosition)
                    else
                        expandGroup(adapterPosition)
                    return
                } else if (adapterPosition <= 0) {
                    return
                }
                --adapterPosition
            }
        }
    }

    /**
     * Clears before copying so keys from the previous data don't survive, then rebuilds and
     * redraws the whole list.
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    /**
     * Both the old and the new selection are refreshed, so the old row loses its highlight and the
     * new one gains it. Passing null only clears the old one.
     */
    fun setSelected(item: ComponentData?) {
        val prev = this.selected
        this.selected = item
        if (prev != null) {
            refreshItem(prev)
        }

        if (selected != null) {
            refreshItem(selected!!)
        }
    }

    /**
     * Does nothing when the item is not in items, so selecting an item that is absent from the
     * list changes no row.
     */
    private fun refreshItem(item: ComponentData) {
        val position = items.indexOf(item)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        val item = visibleItems[position]
        if (item is ComponentData) {
            holder.itemView.isSelected = item == selected
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    companion object {
        val TYPE_HEADER: Int = 0x0
        val TYPE_ARC: Int = 0x01
        val TYPE_MATERIAL: Int = 0x02
        val TYPE_EMPTY: Int = 0x03
    }
}
