/*
 * Turns filter ComponentData into rows and applies the selection rules. Each item's
 * TypeIdComponent picks its row type, which onCreateViewHolder maps to a title, hint or option
 * layout; option rows report clicks to the given listener. setSelectedInGroup keeps radio groups
 * single-choice, while other types toggle on their own.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.toggle
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FilterComponentAdapter(val clickListener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * Row types are read from TypeIdComponent; any other value gets a bare View with an
     * EmptyComponentHolder.
     */
    companion object {
        const val TypeGroup = 0
        const val TypeRadio = 1
        const val TypeCheckbox = 2
        const val TypeSwitch = 3
        const val TypeHint = 4
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TypeGroup -> {
                val view = parent.inflate(R.layout.item_filter_group_title)
                FilterGroupTitleHolder(view)
            }
            TypeRadio -> {
                val view = parent.inflate(R.layout.item_filter_radio)
                FilterOptionHolder(view, clickListener)
            }
            TypeCheckbox -> {
                val view = parent.inflate(R.layout.item_filter_checkbox)
                FilterOptionHolder(view, clickListener)
            }
            TypeSwitch -> {
                val view = parent.inflate(R.layout.item_filter_toggle)
                FilterOptionHolder(view, clickListener)
            }
            TypeHint -> {
                val view = parent.inflate(R.layout.item_filter_group_hint)
                FilterGroupTitleHolder(view)
            }
            else -> {
                val view = View(parent.context)
                EmptyComponentHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        (items[position].data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId?.let { return it }
        return super.getItemViewType(position)
    }

    fun setSelectedInGroup(item: ComponentData, id: Int) {
        val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        if (typeId == TypeRadio) {
            // The chosen item is selected first and then skipped below by identity, so it must be
            // the very instance held in items; any other instance would leave every group member
            // cleared.
            item += IsSelectedComponent
            // The group is every item whose ParentIdComponent id equals the given id.
            val groupItems = items.filter {
                val parentId = (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                parentId == id
            }

            // Lowest adapter position in the group; members without AdapterPositionComponent count
            // as Int.MAX_VALUE, as does an empty group. For positions 3, 4 and 5 this gives 3, and
            // the call below passes 3 and 6.
            val index = groupItems.map { (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position ?: Int.MAX_VALUE }.minOrNull() ?: Int.MAX_VALUE
            groupItems.forEach {
                if (it !== item) it -= IsSelectedComponent
            }
            notifyItemRangeChanged(index, index + groupItems.size)
        } else {
            // Checkboxes, switches and other types flip their own selection without touching
            // siblings.
            item.toggle(IsSelectedComponent)
            notifyItemChanged(item)
        }
    }

    fun getComponentItems() = items
}
