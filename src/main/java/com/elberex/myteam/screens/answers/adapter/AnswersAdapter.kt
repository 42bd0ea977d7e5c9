/*
 * Turns a list of groups into a flat list of rows and gives each row a holder. setItems expands
 * each group into a row for the group followed by its nested items, then hands the result to the
 * base adapter. getItemViewType marks rows that carry a ListComponent as CATEGORY and all others
 * as ITEM. onCreateViewHolder maps each type to its holder and layout.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class AnswersAdapter : ComponentAdapter() {

    companion object {
        const val CATEGORY = 1
        const val ITEM = 2
    }

    override fun getItemViewType(position: Int): Int {
        val listComponent =
            getItem(position).data[ListComponent::class.java] as? ListComponent
        // Nested items are not expanded further, but one that carries its own ListComponent still
        // gets the CATEGORY type.
        return if (listComponent != null) CATEGORY else ITEM
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = when (viewType) {
        CATEGORY -> AnswerCategoryHolder(inflateView(parent, R.layout.item_statused_expandable_group))
        ITEM -> AnswerItemHolder(inflateView(parent, R.layout.answer_layout))

        else -> EmptyComponentHolder(View(parent.context))
    }

    // Each group is followed by its nested items in the flat list
    override fun setItems(items: List<ComponentData>) {
        val result = mutableListOf<ComponentData>()
        items.forEach {
            val list =
                it.data[ListComponent::class.java] as? ListComponent

            // Example: group A with items [a1, a2] and group B with no list give [A', a1, a2, B'],
            // where A' is a new ComponentData built from A's data, so it keeps the ListComponent
            // and is typed CATEGORY.
            result.addAll(listOf(ComponentData(it.data)) + (list?.items ?: emptyList()))
        }

        super.setItems(result)
    }
}
