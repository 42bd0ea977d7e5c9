/*
 * Turns a list of groups into one flat list of group headers and task rows for a RecyclerView.
 * setItems expands each group into its header followed by its tasks. getItemViewType picks a
 * header or task holder for each position by the IsGroupComponent marker. Task rows are built in
 * code with the view DSL, not inflated from XML. Binding the last position notifies
 * downScrollListener, so more data can be loaded.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.ViewGroup
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.adapters.rows.inflateView
import com.elberex.core.view.adapters.materials.MaterialGroupComponentHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.status
import com.elberex.viewdsl.text
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.verticalArrow

class TasksAdapter(private val clickListener: OnComponentClickListener,
                   private val downScrollListener: OnDownScrollListener
) : ComponentAdapter() {

    init {
        // This tells RecyclerView that each item keeps the same id across updates, so the ids must
        // stay stable as the list changes.
        setHasStableIds(true)
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_CATEGORY = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only headers carry IsGroupComponent. Every other entry is drawn as a task row.
        return if (items[position].contains(IsGroupComponent))
            TYPE_CATEGORY
        else
            TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            when (type) {
                TYPE_CATEGORY -> MaterialGroupComponentHolder(parent.inflateView(R.layout.item_group_title), clickListener)
                else -> TaskHolder(parent.frame { materialView { left { paddingLeft(parent.dp(16f)) }
                    middle {
                        paddingTop(parent.dp(12f))
                        status { id = DslR.id.status
                            this.status = StatusMaterial.NEW
                        }
                        titleTextHigh { paddingTop(parent.dp(4f)); maxLines = 2 }
                        text { paddingTop(parent.dp(4f)); paddingBottom(parent.dp(16f)); maxLines = 2 }
                    }
                    right { verticalArrow() }
                } }, clickListener)
            }

    // Each group is followed by its own items in the flat list
    override fun setItems(items: List<ComponentData>) {
        // For example, group A with items [a1, a2] and group B with [b1] become [A, a1, a2, B,
        // b1]. An entry with no ListComponent, or a null entry, is dropped entirely, including its
        // header.
        super.setItems(items.flatMap { (it?.data?.get(ListComponent::class.java) as? ListComponent)?.let { list -> listOf(it) + list.items } ?: emptyList() })
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This fires every time the last position is bound, including rebinds of the same row, so
        // the listener may get repeated calls for one list.
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

}
