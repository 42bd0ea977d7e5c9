/*
 * Drives the search screen's view. When the menu is prepared, it expands the toolbar search action
 * and feeds debounced query text to the presenter. It also reports list emptiness and the "all
 * categories" switch to the presenter. searchView exists only once prepareMenu has run, and the
 * presenter toggles the switch row through hideSwitchLayout and showSwitchLayout.
 */
package com.elberex.info.screens.search

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.AbstractMaterialsView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchAndroidView @Inject constructor(configurationManager: ConfigurationManager) : AbstractMaterialsView<SearchPresenter>(configurationManager) {

    /**
     * Looked up from root on first use, so hideSwitchLayout and showSwitchLayout must only be
     * called once the layout exists.
     */
    private val switchLayout by lazy {
        root.findViewById<RelativeLayout>(R.id.search_all_cats_layout)
    }

    /**
     * Stays null until prepareMenu assigns it, and setQuery does nothing while it is null.
     */
    private var searchView: CustomSearchView? = null

    override fun bindView(view: View) {
        super.bindView(view)
        val switch = view.findViewById<View>(R.id.search_all_cats_switch) as SwitchCompat
        switch.setOnCheckedChangeListener { buttonView, isChecked -> presenter.onCheck(isChecked) }
        // Expands every group in the adapter, if there is one, so search results are shown
        // unfolded.
        getAdapter()?.setAllExpandedElements(true)
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.search_placeholder

    override fun setQuery(filter: String?) {
        searchView?.setQuery(filter, false)
    }

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    override fun getLayoutId(): Int = R.layout.screen_info_search

    override fun prepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.expandActionView()
        // Collapsing the search action is handled as leaving the screen. Returning false from both
        // callbacks blocks the expand and the collapse, so the presenter's back handling decides
        // what happens next.
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean = false

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                presenter.onBackPressed()
                return false
            }
        })
        searchView = searchItem.actionView as CustomSearchView
        searchView?.apply {
            onActionViewExpanded()
            invalidate()
            // Only text that stays unchanged for 400 ms reaches onFilterChanged, so quickly typing
            // "pump" gives one call with "pump". Debounce emits on a background scheduler, which
            // is why results are moved back to the main thread.
            RxSearchView.queryTextChanges(this)
                    .debounce(400L, TimeUnit.MILLISECONDS)
                    // skip the initial value emitted on subscription
                    .skip(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { presenter.onFilterChanged(it.toString()) }
            // Runs after searchView is set, so the presenter can push a query back through
            // setQuery at this point.
            presenter.onOptionsMenuPrepared()
        }
    }

    /**
     * The presenter is told the list is empty after the base class has done its own handling.
     */
    override fun onEmpty() {
        super.onEmpty()
        presenter.onDataChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        presenter.onDataChanged(false)
    }

    override fun hideSwitchLayout() {
        switchLayout.visibility = View.GONE
    }

    override fun showSwitchLayout() {
        switchLayout.visibility = View.VISIBLE
    }
}
