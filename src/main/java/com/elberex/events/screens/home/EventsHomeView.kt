/*
 * Pager view for the events home tabs. setScreens records each tab's index under a string key
 * ("scheduled" or "plans") and keeps screens by index, so string-named tabs can be shown and given
 * arguments. Menu preparation, item handling and the menu resource all defer to the view of the
 * page currently shown. Page changes and the refresh item call back into the presenter.
 */
package com.elberex.events.screens.home

import android.view.Menu
import android.view.MenuItem
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.planing.PlansScreen
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

class EventsHomeView : InfinityPagerView<EventsHomePresenter>() {

    /**
     * View of the page currently shown, or null when the adapter has no current item.
     */
    private val currentView: AndroidView<out Presenter<*, *, *, *>>?
        get() {
            return pagerAdapter.currentItem?.view
        }

    override fun getTitle(): String {
            return getModuleTitle().orEmpty()
        }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Lets the presenter recheck whether plans exist and record the position.
        presenter.onPageSelected(position)
    }

    /**
     * Maps a tab name from getTabsMapKey to its index; screens of other types share the null key.
     */
    private val tabsMap = mutableMapOf<String?, Int>()
    private val tabsScreens = mutableMapOf<Int, Screen<*, *, *, *, *>>()

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        screens.forEachIndexed { index, screen ->
            tabsMap[getTabsMapKey(screen)] = index
            tabsScreens[index] = screen
            // Each tab screen is constructed here after the pager receives it. updateToolbar then
            // refreshes the menu for the new current page.
            screen.construct()
        }
        updateToolbar()
    }

    override fun updateToolbar() {
        // The activity menu is swapped only while the home screen is showed, and the activity must
        // be a MenuActivity.
        if (screen.state == Screen.ScreenState.STATE_SHOWED) {
            val activity = activity as MenuActivity
            activity.menuResourceId = menuResourceId
            activity.invalidateOptionsMenu()
        }
    }

    override fun prepareMenu(menu: Menu) {
        currentView?.prepareMenu(menu)
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Refresh rebuilds the tabs, and the item is still passed to the current page's view
            // afterward.
            R.id.events_refresh -> presenter.updateTabsScreens()
        }
        return currentView?.onMenuItemSelected(item) ?: super.onMenuItemSelected(item)
    }

    /**
     * The current page's menu takes precedence; otherwise the default resource is used.
     */
    override fun getMenuResourceId(): Int = currentView?.menuResourceId ?: super.menuResourceId

    fun showTabByString(tab: String) {
        if (screen is EventsHomeScreen) {
            val tabIndex = tabsMap[tab]
            // An unknown tab name falls back to index 0, the events tab.
            showTab(tabIndex ?: 0)
        }
    }

    private fun showTab(tab: Int) {
        pagerView.currentItem = tab
    }

    private fun getTabsMapKey(screen: Screen<*, *, *, *, *>): String? {
        return if (screen is PlansScreen) {
            "plans"
        } else if (screen is EventsScreen) {
            "scheduled"
        } else
            null
    }

    fun setArgumentsToScreen(arguments: TabEventsArguments) {
        // Finds the tab by name and passes it the wrapped deeplink; an unknown name does nothing.
        val screen =
            tabsMap[arguments.tab]?.let { tabsScreens[it] }
        (screen as Screen<*, *, *, *, ScreenArguments>?)?.setArguments(arguments.deeplink as ScreenArguments)
    }

    fun setArgumentsToCurrentScreen(arguments: EventDetailsArguments) {
        val screen = pagerAdapter.currentItem
        (screen as Screen<*, *, *, *, ScreenArguments>?)?.setArguments(arguments)
    }

    fun setResultArgumentsToScreen(resultArguments: ResultScreenArguments?) {
        // Does nothing when there is no current page.
        currentView?.screen?.setResultArguments(resultArguments)
    }
}
