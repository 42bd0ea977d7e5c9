/*
 * Joins the test-results presenter, view and interactor into a pager screen bound to the team
 * router and report arguments. The presenter casts its screen to this type to reach its module.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import javax.inject.Inject

class ReportResultTestsScreen @Inject constructor(
        presenter: ReportResultTetsPresenter,
        view: ReportResultTestsAndroidView,
        interactor: ReportResultTestsInteractor
) : InfinityPagerAndroidScreen<MyTeamAndroidRouter, ReportResultTetsPresenter, ReportResultTestsAndroidView,
        ReportResultTestsInteractor, ReportsArguments>(presenter, view, interactor)
