/*
 * Joins the KPI categories presenter, view and interactor into one injectable Screen. The router
 * is injected but not passed to the base constructor.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class KpiCategoriesScreen @Inject constructor(
    router: ResultsAndroidRouter,
    presenter: KpiCategoriesPresenter,
    view: KpiCategoriesView,
    interactor: KpiCategoriesInteractor
) : Screen<ResultsAndroidRouter, KpiCategoriesPresenter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
