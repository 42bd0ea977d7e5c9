/*
 * Binds the KPI details presenter, view and interactor into one screen under the results router,
 * typed by KpiDetailsArguments.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class KpiDetailsScreen @Inject constructor(
    presenter: KpiDetailsPresenter,
    view: KpiDetailsView,
    interactor: KpiDetailsInteractor
) : Screen<ResultsAndroidRouter, KpiDetailsPresenter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsArguments>(
    presenter,
    view,
    interactor
)
