/*
 * Supplies discover cards to a list: each row inflates the item_discover_card layout into a
 * DiscoverComponentHolder that passes clicks to the listener given here. Rows are keyed by their
 * IdComponent, so the list can follow items across updates.
 */
package com.elberex.discover.screens.list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.discover.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DiscoverComponentAdapter(private val listener: OnComponentClickListener): ComponentAdapter() {

    init {
        // Stable ids make the list match rows by getItemId rather than by position.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // An item with an IdComponent uses that id widened to Long; an item without one falls back
        // to the parent adapter's id for that position.
        return items[position].get(IdComponent::class.java)?.id?.toLong() ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = parent.inflate(R.layout.item_discover_card)
        return DiscoverComponentHolder(view, listener)
    }

}
