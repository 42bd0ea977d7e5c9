/*
 * Backs the horizontal materials list. setItems replaces the whole list and redraws it,
 * getItemViewType maps each item to a type, and onCreateViewHolder builds a PDF row for TYPE_PDF.
 */
package com.elberex.events.screens.details.holders

import android.view.ViewGroup
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialPdfItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventMaterialsAdapter(
        val eventPresenter: EventDetailsPresenter
): ListAdapter<EventDetailsPresenter, Any, ScreenViewHolder<Any, EventDetailsPresenter>>(eventPresenter) {

    companion object {
        const val TYPE_PDF = 1
        const val TYPE_VIDEO = 2
    }

    /**
     * Typed as Any to match the adapter's generic item type, though only setItems fills it.
     */
    private val items: MutableList<Any> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: EventDetailsPresenter
    ): ScreenViewHolder<Any, EventDetailsPresenter>? {
        // Only TYPE_PDF gets a holder; every other type returns null.
        return when (type) {
            TYPE_PDF -> {
                val view = inflateView(parent, R.layout.item_event_material_pdf)
                EventMaterialPdfViewHoder(view, presenter)
            }
            else -> null
        }
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * setItems accepts only MaterialPdfItem and is the only place items are added, so every
     * position resolves to TYPE_PDF.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MaterialPdfItem -> TYPE_PDF
            else -> 0
        }
    }

    fun setItems(items: List<MaterialPdfItem>) {
        // Clearing first makes each call a full replacement rather than an append. An empty input
        // leaves the list with no rows.
        this.items.clear()
        this.items.addAll(items)
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }
}
