/*
 * Pager view for the results screen. It shows the module title, forwards KPI page selections to
 * the presenter, and moves the pager to a named tab.
 */
package com.elberex.results.screens.main

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.core.screens.PagerAndroidView
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen

import javax.inject.Inject

class MainResultsView @Inject constructor() : PagerAndroidView<MainResultsPresenter>() {

    override fun getTitle(): String {
        // An absent module title gives an empty title.
        return getModuleTitle().orEmpty()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        (screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()[position].also {
            // Only the KPI categories page triggers a presenter call; other pages do nothing
            // extra.
            when (it) {
                is KpiCategoriesScreen -> {
                    presenter.kpiTabSelected()
                }
            }
        }
    }

    fun showTabFromString(tab: String) {
        (screen as? MainResultScreen)?.let {
            // A name with no map entry, including TAB_LEARNING, selects page 0. Nothing happens if
            // the screen is not a MainResultScreen.
            showTab(it.tabStringToScreenIndex[tab] ?: 0)
        }
    }

    private fun showTab(index: Int) {
          pagerView.currentItem = index
    }
}
