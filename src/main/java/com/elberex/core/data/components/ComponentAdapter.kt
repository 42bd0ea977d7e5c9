/*
 * Base list adapter that keeps its ComponentData rows in a local list and marks one selected row
 * by tagging it with IsSelectedComponent. Each row carries an AdapterPositionComponent so it can
 * be refreshed by its stored position; setItems stamps these, and onBindViewHolder creates or
 * updates them at bind time. Selection survives reloads because setItems and addItems reselect
 * whichever new item equals the last selected one.
 */
package com.elberex.core.data.components

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentAdapter : ListAdapter<Presenter<*, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>(emptyPresenter) {

    private var lastSelectedComponent: ComponentData? = null

    protected val items = mutableListOf<ComponentData>()

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        items.forEachIndexed { index, component ->
            component += AdapterPositionComponent(index)
        }
        // Matching uses equals, so an equal but new instance takes over the selection tag.
        val selected = items.firstOrNull { it == lastSelectedComponent }
        if (selected != null) {
            setSelected(selected)
        }
        notifyDataSetChanged()
    }

    open fun addItems(items: List<ComponentData>) {
        this.items.addAll(items)
        val selected = items.firstOrNull { it == lastSelectedComponent }
        if (selected != null) {
            setSelected(selected)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        val item = items[position]
        // addItems stamps no positions, so rows added there get theirs here on first bind.
        val dataPosition = item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
        if (dataPosition != null) {
            dataPosition.position = position
        } else {
            item += AdapterPositionComponent(position)
        }
        holder.itemView.isSelected = item.data[IsSelectedComponent::class.java] is IsSelectedComponent
        super.onBindViewHolder(holder, position)
    }

    open fun setSelected(item: ComponentData?) {
        // The old item is untagged before the new one is tagged, so at most one row carries the
        // selection; passing null only clears it.
        lastSelectedComponent?.let {
            it -= IsSelectedComponent::class.java
            refreshItem(it)
        }
        item?.let {
            it += IsSelectedComponent
            refreshItem(it)
        }
        lastSelectedComponent = item
    }

    protected fun refreshItem(item: ComponentData) {
        val index = items.indexOf(item)
        // Items no longer in the list are skipped instead of notifying index -1.
        if (index == -1) {
            return
        }
        notifyItemChanged(index)
    }

    fun notifyItemChanged(item: ComponentData) {
        (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
            notifyItemChanged(it.position)
        }
    }

}
