/*
 * Flattens grouped test answers for a RecyclerView. setItems expands each entry into the entry
 * followed by its children. getItemViewType marks rows with a ListComponent as groups and all
 * other rows as items. onCreateViewHolder builds the matching holder for each type.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ProgramTestAnswersAdapter : ComponentAdapter() {

    init {
        // Set in init, before any adapter observer is registered, which RecyclerView requires when
        // enabling stable ids.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        return when (type) {
            // An unknown type gives null, and the safe cast then also returns null.
            TypeGroup -> MaterialGroupComponentHolder(
                inflateView(
                    parent,
                    com.elberex.core.R.layout.item_statused_expandable_group
                )
            )
            TypeItem -> MaterialItemComponentHolder(inflateView(parent, R.layout.answer_layout))
            else -> null
        } as? ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a group with two children becomes three rows, typed 1, 2, 2, unless a child
        // also carries a ListComponent.
        return items[position].data[ListComponent::class.java].let { it as? ListComponent }
            ?.let { TypeGroup }
            ?: TypeItem
    }

    override fun setItems(items: List<ComponentData>) {
        // Each group row is followed by its own items; entries without a list are dropped
        val result = items.map { item ->
            item.data[ListComponent::class.java]?.let { it as? ListComponent }?.items
                ?.let { listOf(item) + it } ?: emptyList()
        }.flatten()

        super.setItems(result)
    }

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }
}
