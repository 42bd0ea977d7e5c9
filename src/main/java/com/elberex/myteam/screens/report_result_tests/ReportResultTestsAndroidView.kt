/*
 * Shows the test-results reports as a pager of pages with a fixed title and a sync menu. Picking
 * sync asks the presenter to rebuild the pages, and a connection error appears as a long
 * notification over the root view.
 */
package com.elberex.myteam.screens.report_result_tests

import android.view.MenuItem
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.core.services.Notifier.Length.LONG
import com.elberex.myteam.R

class ReportResultTestsAndroidView: InfinityPagerView<ReportResultTetsPresenter>() {

    override fun getTitle(): String {
        return context.getString(R.string.myteam_reports_test_results_title_text)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Sync rebuilds the pages, and the call still goes on to the base handler, whose result is
        // returned.
        if (menuItem?.itemId == R.id.sync) {
            presenter.getResultTests()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, LONG)
    }
}
