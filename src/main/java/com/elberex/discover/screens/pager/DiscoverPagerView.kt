/*
 * Drives the discover pager's UI: a tab strip, an empty-state layout with pull-to-refresh, and a
 * toolbar with search and sort items that forward to the presenter. A data-set observer on the
 * pager adapter switches between the empty and filled layouts whenever the page count changes.
 * Expanding search hides the tabs, locks swiping and hides sort, and collapsing it reverses all
 * three. hided() saves the query and expanded flag so that prepareMenu() can restore them once
 * when the menu is rebuilt.
 */
package com.elberex.discover.screens.pager

import android.database.DataSetObserver
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.LockableViewPager
import com.elberex.discover.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class DiscoverPagerView : InfinityPagerView<DiscoverPagerPresenter>() {
    /**
     * These lazy views are looked up under root on first access, so they must not be read before
     * the layout is bound.
     */
    private val tabView: View by lazy { root.findViewById<TabLayout>(R.id.tabs) }
    private val emptyView: View by lazy { root.findViewById<View>(R.id.empty) }
    private val emptyRefreshLayout: SwipyRefreshLayout by lazy { root.findViewById<SwipyRefreshLayout>(R.id.empty_refresh) }
    /**
     * Array order is the index contract of showSortDialog: 0 default, 1 date, 2 rating, 3 popular.
     */
    private val sortTypes: Array<String> by lazy {
        arrayOf(context.string(R.string.discover_filter_default_radiobutton_text),
                context.string(R.string.discover_filter_date_radiobutton_text),
                context.string(R.string.discover_filter_rating_radiobutton_text),
                context.string(R.string.discover_filter_popular_radiobutton_text))
    }
    private var searchMenuItem: MenuItem? = null
    private var sortMenuItem: MenuItem? = null
    /**
     * Set by hided(), consumed and reset to null by prepareMenu(), so a saved state is applied
     * only once.
     */
    private var searchMenuState : SearchMenuItemState? = null

    override fun getLayoutId(): Int = R.layout.screen_discover_pager

    override fun getMenuResourceId(): Int = R.menu.menu_discover

    override fun updateToolbar() {}

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        screens.forEach {
            // Pages whose view is not an AndroidListView, or whose refreshLayout is null, get no
            // refresh hook.
            if (it.view is AndroidListView<*, *>) (it.view as AndroidListView<*, *>).refreshLayout?.setOnRefreshListener {
                presenter.onRefresh()
            }
        }
        // Rebuilt pages must not reveal the tabs while search is open, so tab state follows the
        // search item's expansion.
        if (searchMenuItem?.isActionViewExpanded == true) hideTabs() else showTabs()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        emptyRefreshLayout.let {
            setTitle(getModuleTitle())
            // The empty layout's pull-to-refresh reaches the same presenter.onRefresh() as each
            // list page's refresh.
            it.setOnRefreshListener {
                presenter.onRefresh()
            }
            it.setColorSchemeResources(R.color.refresh_color)
        }
        pagerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                // Zero pages shows the empty layout and hides the menu items; any other count
                // restores them.
                if (pagerAdapter.count == 0) {
                    onEmpty()
                } else {
                    onNotEmpty()
                }
            }
        })
    }

    override fun hided() {
        super.hided()
        // The query falls back to "" and the expanded flag to false when the search item or its
        // SearchView is absent.
        val query = (searchMenuItem?.actionView as? SearchView)?.query?.toString() ?: ""
        searchMenuState = SearchMenuItemState(query, searchMenuItem?.isActionViewExpanded ?: false)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        sortMenuItem = menu?.findItem(R.id.sort)

        menu?.findItem(R.id.search)?.let {
            // The search item's action view must be a CustomSearchView, or this cast throws.
            val searchView = it.actionView as CustomSearchView
            searchView.run {
                // Removes the width cap so the search field can span the toolbar.
                maxWidth = Integer.MAX_VALUE
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Submit is consumed with no action, so the presenter sees queries only
                        // through onQueryTextChange, on every change.
                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        presenter.onSearchQueryChanged(newText)
                        return true
                    }
                })
            }
            searchMenuItem = it

            it.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                    hideTabs()
                    sortMenuItem?.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                    showTabs()
                    sortMenuItem?.isVisible = true
                    return true
                }
            })

            // Expanding here fires the expand listener set above, which hides the tabs and sort.
            // The query is then restored without submitting.
            searchMenuState?.let {
                if(it.expanded) searchMenuItem?.expandActionView()
                (searchMenuItem?.actionView as SearchView).setQuery(it.query, false)
                searchMenuState = null
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.sort -> {
                presenter.onSortClick()
            }
            R.id.search -> {
                presenter.onSearchClick()
            }
        }
        // The presenter is notified first, then super's result is returned for every item.
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * value preselects an index into sortTypes; onApplyClick runs only on OK and receives the
     * checked position, while Cancel calls nothing.
     */
    fun showSortDialog(value: Int, onApplyClick: (Int) -> Unit) {
        MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(sortTypes, value, null)
                .setTitle(R.string.common_filter_sort_text)
                .setNegativeButton(android.R.string.cancel, { dialog, _ -> dialog.cancel() })
                .setPositiveButton(android.R.string.ok, { dialogInterface, _ ->
                    onApplyClick((dialogInterface as AlertDialog).listView.checkedItemPosition)
                    dialogInterface.dismiss()
                }).show()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        presenter.onPageChanged(pagerAdapter.currentItem, position)
    }

    fun showTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(true)
        // With no pages the strip stays hidden even when search is closed; swiping is unlocked
        // only if the pager is a LockableViewPager.
        if (pagerAdapter.count > 0)
            tabView.visibility = View.VISIBLE
        else
            tabView.visibility = View.GONE
    }

    fun hideTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(false)
        tabView.visibility = View.GONE
    }

    fun closeSearch() {
        searchMenuItem?.collapseActionView()
        // Clearing the saved flag keeps a later prepareMenu() from re-opening search.
        searchMenuState?.expanded = false
    }

    fun onEmpty() {
        sortMenuItem?.isVisible = false
        searchMenuItem?.isVisible = false

        emptyView.visibility = View.VISIBLE
        tabView.visibility = View.GONE
        // Both layouts stop the empty-state refresh spinner once the data set changes.
        emptyRefreshLayout.isRefreshing = false
    }

    fun onNotEmpty() {
        // Sort shows only when search is collapsed, so an expanded search gives false, and it
        // defaults to visible when there is no search item.
        sortMenuItem?.isVisible = searchMenuItem?.isActionViewExpanded?.not() ?: true
        searchMenuItem?.isVisible = true
        emptyView.visibility = View.GONE
        tabView.visibility = View.VISIBLE
        emptyRefreshLayout.isRefreshing = false
    }

    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    /**
     * query is fixed at save time, while expanded stays mutable so closeSearch() can clear it.
     */
    class SearchMenuItemState(val query: String, var expanded: Boolean)
}
