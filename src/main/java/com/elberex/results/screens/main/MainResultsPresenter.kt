/*
 * Applies a requested tab once the view exists, and reports KPI page openings to analytics.
 */
package com.elberex.results.screens.main

import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class MainResultsPresenter @Inject constructor(
    private val analyticsService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter, MainResultsView, MainResultsInteractor, MainResultsScreenArguments>() {

    /**
     * Set by viewCreated. Until then, setArguments only hands arguments to the base class, so
     * showTabFromString is never called on a view that has not been created.
     */
    private var viewCreated = false

    override fun viewCreated() {
        super.viewCreated()
        viewCreated = true
    }

    override fun setArguments(arguments: MainResultsScreenArguments?) {
        super.setArguments(arguments)
        if (viewCreated.not()) {
            return
        }
        arguments?.tab?.let { tab ->
            view.showTabFromString(tab)
        }
    }

    /**
     * Called by the view each time the KPI page becomes the selected page.
     */
    fun kpiTabSelected() {
        analyticsService.sendKpiOpenEvent()
    }
}
