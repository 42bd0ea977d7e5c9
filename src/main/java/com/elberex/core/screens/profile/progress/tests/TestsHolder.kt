/*
 * Group holder for the tests widget. It supplies a TestsAdapter, hands that adapter the tests from
 * each TestData, and reports widget taps with the "test" key and no id.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.TestData

class TestsHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<TestsAdapter, TestData>(view, presenter)
{

    override fun onWidgetClick() {
        presenter.onWidgetClick("test", null, null)
    }

    override fun setItems(items: TestData) {
        // Replaces the whole array, which makes the adapter refresh every row.
        adapter.tests = items.tests
    }

    override fun createAdapter(): TestsAdapter = TestsAdapter(presenter)
}
