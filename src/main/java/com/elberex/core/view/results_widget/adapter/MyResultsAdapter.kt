/*
 * Shows the results widget as a list: each ResultData row's type string becomes an integer view
 * type, and that integer decides which TestType the row's holder gets. Every view type is built
 * from the same layout as a MyResultsTrainingHolder, so rows differ only in the TestType they get.
 * Rows are read from the items list, which is replaced as a whole.
 */
package com.elberex.core.view.results_widget.adapter

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.holders.MyResultsTrainingHolder
import com.elberex.core.view.results_widget.holders.MyResultsTrainingHolder.TestType
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsAdapter(
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ResultData, ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {
    /**
     * Only assigning a new list calls notifyDataSetChanged and rebinds every row, so any change to
     * the data should be made by reassignment.
     */
    var items: WidgetList<ResultData> = WidgetList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>> {
        val view = inflateView(parent, R.layout.item_widget_my_result_training)
        // Any code outside 2–6 falls back to TESTS, including whatever the base getItemViewType
        // returns for an unknown type; for example, code 5 gives EVENTS.
        val test_type = when (type) {
            tests -> TestType.TESTS
            interviews -> TestType.INTERVIEWS
            learningPrograms -> TestType.LEARNING_PROGRAMS
            events -> TestType.EVENTS
            all -> TestType.ALL
            else -> TestType.TESTS
        }
        return MyResultsTrainingHolder(view, presenter, test_type)
    }

    override fun getItem(position: Int): ResultData {
        return items[position]
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Turns the row's type string into one of the companion codes, so that onCreateViewHolder
        // can map it back. An unmatched string takes the base class value instead.
        return when(items[position].type){
            ResultData.interviews -> interviews
            ResultData.tests -> tests
            "learning_programs" -> learningPrograms
            "events" -> events
            ResultData.all -> all
            else -> super.getItemViewType(position)
        }
    }

    /**
     * These codes must stay distinct, because onCreateViewHolder maps each one back to a TestType.
     */
    companion object {
        const val tests = 2
        const val interviews = 3
        const val learningPrograms = 4
        const val events = 5
        const val all =  6
    }
}
