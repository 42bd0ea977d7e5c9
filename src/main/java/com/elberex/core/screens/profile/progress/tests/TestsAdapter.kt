/*
 * Lists Test items from a replaceable array. Each row inflates material_holder_ds into a
 * TestHolder that shares this adapter's presenter.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ListAdapter

class TestsAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Test, TestHolder>(presenter) {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): TestHolder =
            TestHolder(inflateView(parent, R.layout.material_holder_ds), presenter)

    override fun getItem(position: Int): Test = tests[position]

    override fun getItemCount(): Int = tests.size

    /**
     * Starts empty, so there are no rows until it is assigned. Each assignment replaces the whole
     * array and redraws every row without diffing.
     */
    var tests: Array<Test> = emptyArray()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
}
