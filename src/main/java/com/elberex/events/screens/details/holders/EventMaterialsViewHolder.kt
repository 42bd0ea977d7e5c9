/*
 * Hosts a nested horizontal list of materials inside one row of the event details list. Each
 * holder creates its own EventMaterialsAdapter and attaches it once in init. Each refreshState
 * with a MaterialsItem then pushes that item's list into the adapter, which redraws the nested
 * list.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialsItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventMaterialsViewHolder(
    view: View,
    presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val adapter = EventMaterialsAdapter(presenter)

    private val list: RecyclerView by lazy { itemView.findViewById(R.id.list) }

    init {
        with(list) {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            // Inside with(list), a bare adapter would refer to the RecyclerView's own property.
            // The qualifier is needed to reach this holder's field.
            adapter = this@EventMaterialsViewHolder.adapter
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is MaterialsItem) {
            adapter.setItems(actualData.items)
        }
    }
}
