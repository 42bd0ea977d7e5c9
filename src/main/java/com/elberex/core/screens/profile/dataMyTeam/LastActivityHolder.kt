/*
 * Shows the last-activity text carried by a widget's LastActiveData in a single title view.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.LastActiveData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LastActivityHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val widgetTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.widget_title) }

    /**
     * The parameter is nullable, but the cast to the non-null LastActiveData throws if actualData
     * is null or its data is of another type.
     */
    override fun refreshState(actualData: Widget?) {
        (actualData?.data as LastActiveData).apply {
            widgetTitle.text = lastActive
        }
    }

}
