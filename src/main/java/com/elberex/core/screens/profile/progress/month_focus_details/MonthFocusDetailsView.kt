/*
 * List view of the month focus screen. The presenter serves as the adapter's click listener, swipe
 * refresh is on, and the no-data layout is its empty view.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class MonthFocusDetailsView @Inject constructor() :
    AndroidListView<MonthFocusDetailsPresenter, MonthFocusDetailsAdapter>() {

    override fun createAdapter() = MonthFocusDetailsAdapter(presenter)

    override fun getEmptyViewLayoutId() = R.layout.layout_empty_no_data

    override fun isSwipeEnabled() = true

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun refreshItem(item: ComponentData) {
        // Redraws only this item's row, as after its new mark is dropped.
        adapter.notifyItemChanged(item)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
