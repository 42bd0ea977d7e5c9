/*
 * Shows expandable groups of components in a RecyclerView, where each header component maps to its
 * list of child components. setData copies the map into mData and hands it to the base adapter.
 * Each bind stamps the visible component with its current position and sets the row's selected
 * state from IsSelectedComponent. Rows carrying IsGroupComponent act as headers: they feed the
 * sticky-header decoration and toggle expand or collapse through onExpandClick. setSelected moves
 * the IsSelectedComponent marker from the previous selection to the new one and refreshes both
 * rows.
 */
package com.elberex.core.data.components

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.titleHigh
import com.elberex.viewdsl.verticalArrow

abstract class ExpandableComponentAdapter :
    ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(
        emptyPresenter
    ), ExpandClickListener, StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * While true, canExpand reports false, and setAllExpandedElements has lifted the minimal
     * visible count to Int.MAX_VALUE.
     */
    protected var allExpanded = false
    /**
     * Owned copy of the last map given to setData; setSelected searches its child lists when no
     * previous selection is remembered.
     */
    private val mData = mutableMapOf<ComponentData, List<ComponentData>>()

    /**
     * View types returned by getItemViewType; any component without IsGroupComponent is
     * TYPE_EMPTY.
     */
    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_HEADER = 1
    }

    /**
     * Component that last received IsSelectedComponent through setSelected; null before the first
     * call and after setSelected(null).
     */
    private var lastSelectedComponent: ComponentData? = null

    override fun canExpand(position: Int): Boolean {
        return super.canExpand(position) && !allExpanded
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        // Headers get a material view with a high title in the middle and a vertical arrow on the
        // right, with this adapter as their click listener; every other type gets a bare frame.
        return when (type) {
            TYPE_HEADER -> {
                val layout = parent.frame {
                    materialView {
                        middle {
                            titleHigh()
                        }
                        right {
                            verticalArrow()
                        }
                    }
                }
                DefaultHeaderHolder(layout, this)
            }
            else -> EmptyExpandableComponentHolder(parent.frame())
        }
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<Presenter<*, *, *, *>>,
        position: Int,
        payloads: List<Any?>
    ) {
        // The type check skips binding state for visible items that are not ComponentData.
        val componentData = visibleItems[position]
        if (componentData is ComponentData) {
            (componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.apply {
                this.position = position
            }
                ?: run {
                    componentData += AdapterPositionComponent(position)
                }
            // Derived from the marker on every bind, so a recycled view does not keep another
            // row's selection.
            holder.itemView.isSelected =
                componentData.data[IsSelectedComponent::class.java] as? IsSelectedComponent != null
        }
        // The base binding runs after the position component is updated, so it sees the current
        // position.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onExpandClick(expanded: Boolean, position: Int) {
        // A group that is expanded now collapses; any other group expands.
        if (expanded) {
            collapseGroup(position)
        } else {
            expandGroup(position)
        }
    }

    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        // Clearing first drops keys from an earlier call; the full refresh follows because any row
        // may have changed.
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    open fun setSelected(item: ComponentData?) {
        // The remembered component loses its marker first. If none is remembered, the first child
        // carrying IsSelectedComponent in any list is cleared instead. Header keys are not
        // searched.
        lastSelectedComponent
            ?.apply {
                this -= IsSelectedComponent::class.java
                refreshItem(this)
            }
            ?: run {
                val lastSelected = mData.values
                    .filterNotNull()
                    .flatten()
                    .find {
                        IsSelectedComponent in it
                    }
                lastSelected
                    ?.apply {
                        this -= IsSelectedComponent::class.java
                        refreshItem(this)
                    }
            }
        // A null item only clears the old selection.
        item?.apply {
            this += IsSelectedComponent
            refreshItem(this)
        }
        lastSelectedComponent = item
    }


    fun setAllExpandedElements(allExpanded: Boolean) {
        this.allExpanded = allExpanded
        // Passing false restores the base adapter's minimalCount.
        setMinimalVisibleItems(if (allExpanded) Int.MAX_VALUE else minimalCount)
    }

    private fun refreshItem(item: ComponentData) {
        // Components not found in items trigger no notification.
        val pos = items.indexOf(item)
        if (pos != -1)
            notifyItemChanged(pos)
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must be a ComponentData, or the cast throws.
        val element = getItem(position) as ComponentData
        return when (element.data[IsGroupComponent::class.java]) {
            is IsGroupComponent -> {
                TYPE_HEADER
            }

            else -> TYPE_EMPTY
        }
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        // Walks back from the item to position 0 and returns the nearest header. For example, with
        // headers at 0 and 4, item 3 gives 0 and item 4 gives 4. With no header at or above, it
        // gives NO_POSITION.
        return (itemPosition downTo 0)
            .find {
                getItemViewType(it) == TYPE_HEADER
            } ?: RecyclerView.NO_POSITION
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == TYPE_HEADER
    }

    override fun onClickHeader(childAdapterPosition: Int) {
        // A click anywhere is resolved to the nearest header at or above it, which is then toggled
        // using its current expanded state.
        val lastHeaderPosition = (childAdapterPosition downTo 0).find {
            isHeader(it)
        }
        lastHeaderPosition?.apply {
            onExpandClick(isExpanded(this), this)
        }
    }
}
