package com.elberex.core.view.results_widget.holders

import android.view.View

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.adapter.MyResultsAdapter

/**
 * Group holder that hosts the results list and routes taps on the whole widget to the presenter.
 */
open class MyResultsHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<MyResultsAdapter, WidgetList<ResultData>>(view, presenter) {

    /**
     * Passes no item, unlike a row tap, which passes the row's data; the presenter must accept
     * WidgetClick or the cast throws.
     */
    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick(
                "results",
                null,
                null
        )
    }

    override fun createAdapter(): MyResultsAdapter {
        return MyResultsAdapter(presenter as BaseProfileMainPresenter<*, *, *, *, *>)
    }

    /**
     * Assigning through the adapter setter triggers a full redraw.
     */
    override fun setItems(items: WidgetList<ResultData>) {
        adapter.items = items
    }
}
