/*
 * Paging list adapter for events mixed with Separator rows. Each item is a PaginationData whose
 * data is either a Separator or something else. Separators use the date layout and serve as sticky
 * headers; everything else uses the event layout. Lookups by event id scan the backing list in
 * order and skip separators. updateList drops duplicate Past and Future separators before handing
 * the batch to the paging base.
 */
package com.elberex.events.screens.events.adapter

import android.view.ViewGroup
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.LinearPaginationAdapter
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.events.screens.events.adapter.holders.EventHolder
import com.elberex.events.screens.events.adapter.holders.SeparatorNewHolder
import com.elberex.screens.android.screen.list.ListPresenter

class EventsAdapter<P>(presenter: P) :
    LinearPaginationAdapter<P, Any>(presenter),
    StickHeaderItemDecoration.StickyHeaderInterface where P : ListPresenter<*, *, *, *>,
                                                          P : EventsClickListener {

    /**
     * Walks back from itemPosition to the nearest date row and returns -1 when none comes before
     * it. For row types [event, date, event], position 2 gives 1 and position 0 gives -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var itemPosition = itemPosition
        var headerPosition = -1
        while (itemPosition >= 0) {
            if (getItemViewType(itemPosition) == TYPE_DATE) {
                headerPosition = itemPosition
                break
            }
            itemPosition -= 1
        }
        return headerPosition
    }

    override fun onCreateViewHolderByType(
        parent: ViewGroup?,
        type: Int,
        presenter: P
    ): LinearPaginationScreenViewHolder<Any, P> {
        return if (type == TYPE_DATE) {
            SeparatorNewHolder(
                inflateView(parent, R.layout.item_date),
                presenter
            )
        } else {
            EventHolder(
                inflateView(
                    parent,
                    R.layout.item_event),
                presenter
            )
        }
    }

    /**
     * Uses the same Separator test as getViewType, so only date rows count as headers.
     */
    override fun isHeader(itemPosition: Int) = getData()[itemPosition].data is Separator

    override fun updateList(list: List<PaginationData<Any>>, direction: DirectionLoading) {
        var list: MutableList<PaginationData<Any>> = list.toMutableList()
        // A "past" separator already shown is removed from the current items
        val incomingPast = list.firstOrNull { it.data is Separator.Past }
        // Only the first Past separator in the batch is checked, and the match uses PaginationData
        // equality. The copy already shown is removed, so only the incoming one remains once the
        // batch is added.
        if (incomingPast != null) {
            val past = getData().firstOrNull { it == incomingPast }
            if (past != null) {
                val position = data.indexOf(past)
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        }
        // A "future" separator already shown is dropped from the new items
        val incomingFuture = list.firstOrNull { it.data is Separator.Future }
        // Unlike Past, here the copy already shown stays in place and the incoming duplicate is
        // taken out of the batch. list.remove drops the first element that is equal to it.
        if (incomingFuture != null) {
            val future = getData().firstOrNull { it == incomingFuture }
            if (future != null) {
                list.remove(future)
            }
        }
        super.updateList(list, direction)
    }

    override fun getItem(position: Int) = getData()[position]

    override fun getItemCount() = getData().size

    /**
     * Any item whose data is not a Separator, including null data, is drawn as an event row.
     */
    override fun getViewType(position: Int): Int {
        val item = getData()[position]

        return if (item.data is Separator) TYPE_DATE else TYPE_EVENT
    }

    /**
     * Rebinds the rows after a fresh list was scrolled into place, so the paging list checks again
     * whether it needs the next page.
     */
    fun updateLoading() {
        notifyDataSetChanged()
    }

    /**
     * Overwrites the row in place without checking its type, so the caller must pass a valid
     * index.
     */
    fun replace(position: Int, event: PaginationData<Any>) {
        getData()[position] = event
        notifyItemChanged(position)
    }

    /**
     * Rebinds the first event row with this id. Separators never match, and an unknown id does
     * nothing.
     */
    fun notifyItemChangedById(id: Int) {
        val index = data.indexOfFirst {
            val data = it.data
            if (data is EventDto) {
                data.id == id
            } else {
                false
            }
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Replaces the first shown event with the same id. If the incoming data is null, the
     * comparison is against null, so no row changes.
     */
    fun update(event: PaginationData<EventDto>) {
        val index = data.indexOfFirst {
            val data = it.data
            if (data is EventDto) {
                data.id == event.data?.id
            } else {
                false
            }
        }
        if (index >= 0) {
            replace(index, event)
        }
    }

    /**
     * Returns -1 when no event has this id.
     */
    fun positionOf(id: Int) = getData().indexOfFirst {
        val data = it.data
        if (data is EventDto) {
            data.id == id
        } else {
            false
        }
    }

    override fun onClickHeader(childAdapterPosition: Int) {
    }

    /**
     * View type codes; TYPE_DATE also drives the header search in getHeaderPositionForItem.
     */
    companion object {
        const val TYPE_DATE = 1
        const val TYPE_EVENT = 2
    }
}
