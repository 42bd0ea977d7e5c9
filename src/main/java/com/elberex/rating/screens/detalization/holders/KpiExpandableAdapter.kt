/*
 * Adapter for the KPI expandable list. Rows whose ComponentData holds an IsGroupComponent keep the
 * base view type; all other rows become KpiItemHolder items that share the click listener. A
 * TYPE_HEADER row becomes a KpiGroupHolder, whose expand button calls back here to collapse or
 * expand that group. Stable ids come from each row's IdComponent.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.rating.R
import com.elberex.screens.types.base.presenter.Presenter

class KpiExpandableAdapter(
    maxVisibleElements: Int,
    val listener: OnComponentClickListener
) : ExpandableComponentAdapter() {

    companion object {
        const val ACTION_GROUP_CLICK = "see_all"
        const val ACTION_ITEM_CLICK = "kpi_item"
        const val TYPE_HEADER = 1
        const val TYPE_MATERIAL = 2
    }

    init {
        // maxVisibleElements sets how many items stay visible while a group is collapsed.
        setMinimalVisibleItems(maxVisibleElements)
        // Stable ids depend on getItemId below returning the IdComponent id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_HEADER -> {
                // The holder reports whether its group was expanded before the tap: true collapses
                // it, anything else expands it.
                return KpiGroupHolder(
                    view = inflateView(parent, R.layout.item_expandable_group)
                ) { adapterPosition, previousExpanded ->
                    when (previousExpanded) {
                        true -> collapseGroup(adapterPosition)
                        else -> expandGroup(adapterPosition)
                    }
                }
            }
            TYPE_MATERIAL -> {
                return KpiItemHolder(
                    view = inflateView(parent, R.layout.item_kpi_holder),
                    listener = listener,
                )
            }
            else -> super.onCreateViewHolder(parent, type, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The cast to ComponentData here is unconditional, unlike the safe cast in getItemId.
        val data = (getItem(position) as ComponentData).data[IsGroupComponent::class.java]
        return when (data) {
            is IsGroupComponent -> super.getItemViewType(position)
            else -> TYPE_MATERIAL
        }
    }

    override fun getItemId(position: Int): Long {
        val data = (getItem(position) as? ComponentData)?.data?.get(IdComponent::class.java)
        // Falls back to the base id when the item is not ComponentData or has no IdComponent.
        return (data as? IdComponent)?.id?.toLong() ?: super.getItemId(position)
    }
}
