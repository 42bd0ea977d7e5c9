/*
 * Fills the test-results pager with two report pages and opens the one named by the incoming
 * arguments. getResultTests runs when the view is created and again when the view's sync item is
 * picked, rebuilding both pages from scratch each time.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter

class ReportResultTetsPresenter : Presenter<MyTeamAndroidRouter, ReportResultTestsAndroidView,
        ReportResultTestsInteractor, ReportsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        getResultTests()
    }

    fun getResultTests() {
        // The module assembles the child report screens, so this relies on the screen being a
        // ReportResultTestsScreen.
        val module = (screen as ReportResultTestsScreen).module
        val listScreens = mutableListOf<Screen<*, *, *, *, *>>()

        // 8: tests average passing report
        val testsAverageReportScreen = module.assembleScreenUnsafe(ReportsScreen::class.java)
        testsAverageReportScreen.setArguments(ReportsArguments(Reports.TypeTestsAveragePassingId, arguments.managerId))
        listScreens.add(testsAverageReportScreen)

        // 9: team results report
        val testsPercentReportScreen = module.assembleScreenUnsafe(ReportsScreen::class.java)
        testsPercentReportScreen.setArguments(ReportsArguments(Reports.TypeTeamResultsId, arguments.managerId))
        listScreens.add(testsPercentReportScreen)

        view.setScreens(listScreens)

        arguments?.let {
            // Maps the requested report id to a page index that matches the order the pages were
            // added above. TypeTeamResultsId scrolls to index 1, and any other id opens the first
            // page.
            val selectedScreenId = when (it.id) {
                Reports.TypeTestsAveragePassingId -> 0
                Reports.TypeTeamResultsId -> 1
                else -> 0
            }
            view.scrollTo(selectedScreenId)
        }
    }
}
