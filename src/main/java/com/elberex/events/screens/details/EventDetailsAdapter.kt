/*
 * Turns a mixed list of event-detail items into typed rows. getItemViewType maps each item's class
 * to a type code, and onCreateViewHolder turns that code into a holder built from the matching
 * layout with the shared presenter. The adapter owns its item list, and only setItems replaces it.
 */
package com.elberex.events.screens.details

import android.view.ViewGroup
import com.elberex.events.R
import com.elberex.events.screens.details.holders.EmptyViewHolder
import com.elberex.events.screens.details.holders.EventDescriptionViewHolder
import com.elberex.events.screens.details.holders.EventMaterialsViewHolder
import com.elberex.events.screens.details.holders.EventTimetableViewHolder
import com.elberex.events.screens.details.holders.EventTitleViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventDetailsAdapter(val isTablet: Boolean, presenter: EventDetailsPresenter) : ListAdapter<EventDetailsPresenter, Any, ScreenViewHolder<Any, EventDetailsPresenter>>(presenter) {

    /**
     * setItems copies items in, so later changes to the caller's list do not alter the rows.
     */
    private var list = mutableListOf<Any>()

    companion object {
        // These are the codes getItemViewType returns. 2 is unused, and -1 marks an unknown item.
        const val TYPE_TITLE = 1
        const val TYPE_DESCRIPTION = 3
        const val TYPE_MATERIALS = 4
        const val TYPE_TIMETABLE = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: EventDetailsPresenter): ScreenViewHolder<Any, EventDetailsPresenter> {
        return when (type) {
            TYPE_TITLE -> {
                val view = inflateView(parent, R.layout.item_event_details_title)
                EventTitleViewHolder(view, presenter)
            }

            TYPE_DESCRIPTION -> {
                val view = inflateView(parent, R.layout.item_event_details_description)
                EventDescriptionViewHolder(view, presenter)
            }

            TYPE_MATERIALS -> {
                val view = inflateView(parent, R.layout.item_event_details_materials)
                EventMaterialsViewHolder(view, presenter)
            }

            TYPE_TIMETABLE -> {
                val view = inflateView(parent, R.layout.item_event_details_timetable)
                EventTimetableViewHolder(view, presenter)
            }

            else -> {
                // Codes outside the four constants, such as -1, land here, so an unrecognised item
                // shows as an empty row.
                val view = inflateView(parent, R.layout.item_event_empty)
                EmptyViewHolder(view, presenter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // The first matching class wins. For example, a MaterialsItem yields 4, which gets the
        // materials layout.
        return when {
            getItem(position) is TitleItem -> TYPE_TITLE

            getItem(position) is DescriptionItem -> TYPE_DESCRIPTION

            getItem(position) is MaterialsItem -> TYPE_MATERIALS

            getItem(position) is TimetableItem -> TYPE_TIMETABLE

            else -> -1
        }
    }

    override fun getItemCount() = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * This refills the same list object and signals a full change, so every row is rebound.
     */
    fun setItems(items: List<Any>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
}
