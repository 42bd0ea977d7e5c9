/*
 * Binds a description row of the event details list. When the bound data is a DescriptionItem, its
 * description string goes to the toMarkDown extension of the row's TextView.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.events.R
import com.elberex.events.screens.details.DescriptionItem
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventDescriptionViewHolder(
        view: View,
        presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val description: TextView by lazy { itemView.findViewById(R.id.description) }

    override fun refreshState(actualData: Any?) {
        // Any other data leaves the text untouched, so a recycled holder keeps showing its
        // previous description.
        if (actualData is DescriptionItem) {
            description.toMarkDown(actualData.description)
        }
    }
}
