/*
 * Shows materials grouped under headers in an expandable list. setData copies a header-to-items
 * map into the adapter's own map, hands it to the base adapter with set and refreshes every row.
 * Each row's item type picks either a grid material holder, which reports clicks to the listener,
 * or a header holder. Header holders are told whether they can expand before the base binding
 * runs.
 */
package com.elberex.core.screens.material_list

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MaterialsAdapter(
    private val clickListener: MaterialClickListener,
) : ExpandableListAdapter(emptyPresenter) {

    private val mData = mutableMapOf<HeaderComponent, List<ComponentData>>()

    init {
        minimalVisibleItems = Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a ComponentData, such as a HeaderComponent key, is laid out as a
        // header.
        return when (getItem(position)) {
            is ComponentData -> TYPE_MATERIAL
            else -> TYPE_HEADER
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (viewType == TYPE_MATERIAL) {
            MaterialHolderDs(inflateView(parent, R.layout.material_holder_grid_ds),
                clickListener,
                presenter)
        } else {
            LevelHolder(inflateView(parent, R.layout.item_header_training), presenter)
        } as ExpandableViewHolder<Presenter<*, *, *, *>>
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        // Only header rows get the expand flag, and it is set before the base bind runs.
        if (holder is LevelHolder) {
            holder.canExpand(canExpand(position))
        }
        super.onBindViewHolder(holder, position, payloads)

    }

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        // Clearing first drops headers missing from the new map, and the same map instance is
        // passed to set on every call.
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    /**
     * Every position reports expandable, so each header holder receives true.
     */
    override fun canExpand(position: Int): Boolean {
        return true
    }

    companion object {
        const val TYPE_HEADER = 2
        private const val TYPE_MATERIAL = 3
    }
}
