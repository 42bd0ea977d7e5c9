/*
 * Fills a position in the event details list with a view that shows nothing, because refreshState
 * ignores whatever data it receives.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EmptyViewHolder(
        view: View,
        presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    override fun refreshState(actualData: Any?) {
        // do nothing
    }
}
