/*
 * Shows the month-focus widget group: the base holder takes a MonthFocusAdapter from
 * createAdapter, setItems passes the group's list data straight to that adapter, and a tap on the
 * whole widget reaches the presenter as "month_focus" with no id and no payload.
 */
package com.elberex.core.screens.profile.progress.month_focus

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusAdapter
import com.elberex.core.view.results_widget.WidgetListComponentData

class MonthFocusHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<MonthFocusAdapter, WidgetListComponentData>(view, presenter) {

    private val title: TextView by lazy { itemView.findViewById(R.id.title) }

    init {
        // Removes every compound drawable from the title, so no icon sits beside its text.
        title.setCompoundDrawables(null, null, null, null)
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.items = items
    }

    override fun createAdapter(): MonthFocusAdapter {
        return MonthFocusAdapter(presenter)
    }

    override fun onWidgetClick() {
        presenter.onWidgetClick("month_focus", null, null)
    }
}
