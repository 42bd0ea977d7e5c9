/*
 * Deadline version of the grouped widget holder: its items go straight into a
 * DeadlineContentAdapter, and a title click reports "entities_with_passing_date" with no id and
 * the whole widget.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

internal class DeadlineContentGroupHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<DeadlineContentAdapter, WidgetListComponentData>(view, presenter) {
    override fun setItems(items: WidgetListComponentData) {
        // adapter.data expects List<ComponentData>, so WidgetListComponentData is such a list.
        adapter.data = items
    }

    override fun createAdapter(): DeadlineContentAdapter = DeadlineContentAdapter(presenter)

    override fun onWidgetClick() {
        presenter.onWidgetClick("entities_with_passing_date", null, actualData)
    }
}
