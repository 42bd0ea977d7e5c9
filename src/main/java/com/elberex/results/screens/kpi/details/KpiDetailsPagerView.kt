/*
 * Shows KPI details as a tabbed pager with a footer for the last update time and a placeholder for
 * when there is no data. The presenter drives it through showEmptyView or hideEmptyView,
 * showUpdateTime and showConnectionError. Page changes and the sync menu item call back into the
 * presenter.
 */
package com.elberex.results.screens.kpi.details

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

class KpiDetailsPagerView @Inject constructor(
        private val timeHandler: ElberexTimeHandler
) : InfinityPagerView<KpiDetailsPagerPresenter>() {

    private val pager: ViewPager by bind(R.id.pager)
    private val kpiKategoriesFooter: TextView by bind(R.id.kpi_kategories_footer)
    private val pagerEmptyView: View by bind(R.id.pager_empty_view)
    private val tabs: TabLayout by bind(R.id.tabs)

    /**
     * Looked up from the application's assembly on first access rather than injected.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance<ModuleDescriptionProvider>(ModuleDescriptionProvider::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_kpi_pager
    }

    /**
     * Null when no description exists for the kpi module.
     */
    override fun getTitle(): String? = moduleDescriptionProvider.getModuleDescription("kpi")?.title

    /**
     * Base paging handling runs before the presenter hears about the tab change.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        presenter.changedKpiTab()
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    /**
     * Sync reloads the KPI list, but the returned result still comes from the base handler.
     */
    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.sync)
            presenter.getKpiList()
        return super.onMenuItemSelected(item)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideEmptyView() {
        pager.visibility = View.VISIBLE
        kpiKategoriesFooter.visibility = View.VISIBLE
        pagerEmptyView.visibility = View.GONE
        tabs.visibility = View.VISIBLE
    }

    /**
     * Pager, tabs and footer hide together so only the placeholder remains; hideEmptyView reverses
     * all four.
     */
    fun showEmptyView() {
        pager.visibility = View.GONE
        kpiKategoriesFooter.visibility = View.GONE
        pagerEmptyView.visibility = View.VISIBLE
        tabs.visibility = View.GONE
    }

    fun showUpdateTime(updateTime: Long) {
        kpiKategoriesFooter.visibility = View.VISIBLE
        // Zero means no recorded update: showUpdateTime(0) shows the no-updates text and skips
        // date formatting.
        if (updateTime == 0L) {
            kpiKategoriesFooter.setText(R.string.myresults_kpi_no_updates_text)
            return
        }
        // The relative date is lowercased before it is inserted into the updated-at string.
        val formatTime = timeHandler.getRelativeDateWithoutDay(context, updateTime).toLowerCase()
        kpiKategoriesFooter.text = context.getString(R.string.myresults_kpi_updated_s_at_s_text, formatTime).format()
    }

    override fun updateToolbar() {

    }
}
