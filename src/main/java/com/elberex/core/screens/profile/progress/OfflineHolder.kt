/*
 * Shows one message row for the offline widget and picks its text from the widget's reason: no
 * connection or no widgets to show. Other widget classes and unknown reasons leave the title
 * unchanged, so a reused holder keeps the text it had before.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.string
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OfflineHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    override fun refreshState(actualData: Widget) {
        if (actualData is OfflineWidget) {
            when (actualData.reason) {
                OfflineWidget.TYPE_OFFLINE -> title.text =
                    string(R.string.dashboard_no_internet_error_text)
                OfflineWidget.TYPE_EMPTY -> title.text = string(R.string.dashboard_no_widgets_error_text)
                else -> Unit
            }
        }
    }
}
