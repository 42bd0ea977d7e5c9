/*
 * Binds a timetable row. When the data is a TimetableItem, its timetable string goes to the
 * toMarkDown extension of the description TextView.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.TimetableItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventTimetableViewHolder(
        view: View,
        presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    /**
     * This view is looked up eagerly, unlike the lazy lookups in the other holders. The inflated
     * layout must therefore contain R.id.description when the holder is constructed.
     */
    private val description: TextView =  itemView.findViewById(R.id.description)

    override fun refreshState(actualData: Any?) {
        if (actualData is TimetableItem) {
            description.toMarkDown(actualData.timetable)
        }
    }
}
