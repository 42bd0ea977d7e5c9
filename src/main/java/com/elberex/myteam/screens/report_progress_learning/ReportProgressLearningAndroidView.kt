/*
 * Pager screen for the learning progress report. Its presenter reloads the report list on first
 * bind, when the sync menu item is chosen, and when any list page is swiped to refresh.
 */
package com.elberex.myteam.screens.report_progress_learning

import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InfinityPagerView
import com.elberex.myteam.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class ReportProgressLearningAndroidView : InfinityPagerView<ReportProgressLearningPresenter>() {

    override fun getTitle(): String = context.getString(R.string.myteam_reports_progress_title_text)

    override fun getLayoutId(): Int = R.layout.screen_report_pager

    override fun bindView(view: View) {
        super.bindView(view)
        presenter.getReportList()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The reload is started, but the result from super is still returned instead of
            // marking the item as handled here.
            R.id.sync -> presenter.getReportList()
        }
        return super.onMenuItemSelected(item)
    }

    override fun updateToolbar() {}

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        // Each page whose view is an AndroidListView and that has a swipe layout gets a listener
        // that reloads the whole report list, not just that page; other pages are left unchanged.
        screens.forEach {
            if (it.getView() is AndroidListView<*, *>) ((it.getView() as AndroidListView<*, *>)
                    .getRoot()
                    .findViewById(com.elberex.core.R.id.swipe_layout) as
                    SwipyRefreshLayout?)?.let {
                it.setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener {
                    presenter.getReportList()
                })
            }
        }
    }
}
