/*
 * Android view for the plans list, built on the shared events view: it supplies its own adapter,
 * title and menu, hides the scroller and adds no decorator. Filter choices from the dialog become
 * presenter calls in a fixed order: onSelect for each chosen button in the visiting group, then in
 * the participation group, then a single onFilterApplied so the presenter applies the collected
 * selection at once.
 */
package com.elberex.events.screens.planing

import android.view.View

import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.events.R
import com.elberex.events.screens.events.EventsAndroidView
import com.elberex.events.screens.events.EventsFilterDialog
import com.elberex.events.screens.events.adapter.EventsAdapter

import javax.inject.Inject

/**
 * Представление для планов мероприятий.
 * */
class PlansView @Inject constructor(
    @IsTablet isTablet: Boolean,
) : EventsAndroidView<PlansPresenter>(isTablet) {

    private val scroller: View by bind(R.id.scroller)

    override fun createAdapter(): EventsAdapter<PlansPresenter> {
        return EventsAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Runs after the base binding, so this GONE is the last visibility set on the scroller
        // during bind.
        scroller.visibility = View.GONE
    }

    override fun getTitle(): String {
        return context.string(R.string.events_plans_subsection_title)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_events
    }

    override fun showFilterDialog(selected: BooleanArray) {
        // The callback receives one checked button id per group, visiting first and participation
        // second, and both groups are handled on each callback.
        EventsFilterDialog(context, true).show(selected) { visitingBtnId, participationBtnId ->
            when (visitingBtnId) {
                // The "any" choice selects both indexes and calls no clear first, while the single
                // choices below call the group clear before selecting just one index.
                R.id.visiting_any -> {
                    presenter.onSelect(EventsFilterDialog.NECESSARY_INDEX, true)
                    presenter.onSelect(EventsFilterDialog.UNNECESSARY_INDEX, true)
                }
                R.id.visiting_necessary -> {
                    clearFilterByTypeVisiting()
                    presenter.onSelect(EventsFilterDialog.NECESSARY_INDEX, true)
                }
                R.id.visiting_unnecessary -> {
                    clearFilterByTypeVisiting()
                    presenter.onSelect(EventsFilterDialog.UNNECESSARY_INDEX, true)
                }
            }
            when (participationBtnId) {
                R.id.participation_any -> {
                    presenter.onSelect(EventsFilterDialog.ONLINE_INDEX, true)
                    presenter.onSelect(EventsFilterDialog.OFFLINE_INDEX, true)
                }
                R.id.participation_online -> {
                    clearFilterByParticipation()
                    presenter.onSelect(EventsFilterDialog.ONLINE_INDEX, true)
                }
                R.id.participation_offline -> {
                    clearFilterByParticipation()
                    presenter.onSelect(EventsFilterDialog.OFFLINE_INDEX, true)
                }
            }
            // Reached even when neither id matches a branch, so the presenter is always asked to
            // apply once per dialog result.
            presenter.onFilterApplied()
        }
    }

    /**
     * Overridden with an empty body, so this view adds no decorator.
     */
    override fun addDecorator() {
        //do not add
    }
}
