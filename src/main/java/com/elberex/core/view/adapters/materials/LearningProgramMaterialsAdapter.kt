/*
 * Turns a list of component entries into one flat list of group headers and their items, then
 * picks a layout and holder for each row. setItems expands every entry that carries a
 * ListComponent into that entry followed by its inner items. getItemViewType later tells headers
 * from items by checking whether a row still holds a ListComponent. onCreateViewHolder inflates
 * the matching layout and gives both holder kinds the same click listener.
 */
package com.elberex.core.view.adapters.materials

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LearningProgramMaterialsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    init {
        // Stable ids tell RecyclerView that a row's id stays the same across data changes, so it
        // can keep holders bound to the same rows.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        // Any type other than the two constants leaves this null. getItemViewType only ever
        // returns those two.
        var vh: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? = null
        when (type) {
            TypeGroup -> {
                val view = inflateView(parent, R.layout.item_group_title_with_description)
                vh = MaterialGroupComponentHolder(view, clickListener)
            }
            TypeItem -> {
                val view = inflateView(parent, R.layout.item_material_clickable)
                vh = MaterialItemComponentHolder(view, clickListener)
            }
        }
        return vh
    }

    override fun getItemViewType(position: Int): Int {
        // The position indexes the flattened list. A header that still carries its ListComponent
        // maps to TypeGroup (1), and its inner items map to TypeItem (2).
        val listComponent = items[position].data[ListComponent::class.java]
        return when {
            listComponent is ListComponent -> TypeGroup
            else -> TypeItem
        }
    }

    // Flattens each group into its header followed by its nested items
    override fun setItems(items: List<ComponentData>) {
        val itemsCollection: MutableCollection<ComponentData> = ArrayList()
        // For example, [G1(items=[a,b]), X, G2(items=null)] becomes [G1, a, b, X, G2]. A group
        // whose items are null adds nothing inside the let, so the elvis branch adds it alone, as
        // a bare header.
        items.forEach { groupData ->
            (groupData.data[ListComponent::class.java] as? ListComponent)?.let { listComponent ->
                listComponent.items?.let { itemsInner ->
                    itemsCollection += listOf(groupData) + itemsInner
                }
            } ?: run {
                itemsCollection += groupData
            }
        }
        // The base adapter receives a read-only copy of the flattened rows.
        super.setItems(itemsCollection.toList())
    }

    /**
     * Row view type ids shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        @JvmField
        val TypeGroup = 1
        @JvmField
        val TypeItem = 2
    }
}
