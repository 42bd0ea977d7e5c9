/*
 * Binds the KPI pager's presenter, view and interactor into one injectable screen on the
 * infinity-pager base.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter
import javax.inject.Inject

/**
 * The presenter casts its screen to this class to reach the module that builds the tabs.
 */
class KpiDetailsPagerScreen @Inject constructor(
    presenter: KpiDetailsPagerPresenter,
    view: KpiDetailsPagerView,
    interactor: KpiDetailsPagerInteractor
)
    : InfinityPagerAndroidScreen<ResultsAndroidRouter,
    KpiDetailsPagerPresenter,
    KpiDetailsPagerView,
    KpiDetailsPagerInteractor,
    KpiDetailsScreenArguments>(presenter, view, interactor)
