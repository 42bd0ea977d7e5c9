/*
 * Hosts the results widget group by building a MyResultsAdapter for it and handing the group's
 * list to that adapter. A tap on the widget itself reports "results" to the presenter with no row
 * data.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.adapter.MyResultsAdapter

open class MyResultsHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<MyResultsAdapter, WidgetList<ResultData>>(view, presenter) {

    /**
     * Passes no item, unlike a row tap, which passes the row's data.
     */
    override fun onWidgetClick() {
        presenter.onWidgetClick(
                "results",
                null,
                null
        )
    }

    override fun createAdapter(): MyResultsAdapter {
        return MyResultsAdapter(presenter)
    }

    /**
     * This goes through the adapter's setter, which rebinds all rows.
     */
    override fun setItems(items: WidgetList<ResultData>) {
        adapter.items = items
    }
}
