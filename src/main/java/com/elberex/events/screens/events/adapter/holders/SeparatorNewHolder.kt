/*
 * Binds a separator row in the events list, setting its one text view to the past or future
 * heading according to which Separator subtype is bound.
 */
package com.elberex.events.screens.events.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.screens.android.screen.list.ListPresenter

class SeparatorNewHolder<P>(view: View, presenter: P) :
    LinearPaginationScreenViewHolder<Any, P>(view, presenter)
        where P : ListPresenter<*, *, *, *>, P : EventsClickListener {

    private val date = itemView.findViewById<TextView>(R.id.date)

    /**
     * Any other item type leaves the previous text in place.
     */
    override fun updateState(actualData: Any?) {
        when (actualData) {
            is Separator.Past -> {
                date.text = string(R.string.events_separator_past_text)
            }
            is Separator.Future -> {
                date.text = string(R.string.events_separator_future_text)
            }
        }
    }
}
