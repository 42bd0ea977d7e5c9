/*
 * Shows the group list in a drop-down layout with its own toolbar, which carries the title, back
 * navigation and a debounced search field. bindView inflates the toolbar menu and then sets up the
 * search item. That setup asks the presenter to collapse the search and show its button, and those
 * calls rely on searchItem already being stored. On tablets the screen is transparent and a tap on
 * the root view goes back. On phones the screen is forced to portrait.
 */
package com.elberex.authorization.screens.verification.info.group

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class InfoGroupDropDownView @Inject constructor(@param:IsTablet val isTablet: Boolean) : SelectListView<InfoGroupDropDownPresenter>(),
    CoroutineScope {


    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Looked up on first access, so it works only once root exists, as in bindView.
     */
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar) }

    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_drop_down_frame
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun setActionBar(actionBar: ActionBar?) {}

    override fun getMenuResourceId(): Int {
        return R.menu.menu_groups
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    private fun prepareSearchView(menu: Menu) {
        val item = menu.findItem(R.id.groups_search)
        // If the action view is not a CustomSearchView, setup stops here. searchItem then stays
        // null, so collapseSearch and showSearchButton do nothing.
        val searchView = item.actionView as? CustomSearchView ?: return
        searchView.run {
            // Lets the expanded search field use the full toolbar width.
            maxWidth = Integer.MAX_VALUE
            setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchChange(text)
                }
            })
        }
        this.searchView = searchView
        searchItem = item
        presenter.onMenuPrepared()
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(
            context
        ) { _, _ -> false })
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Inflating must come before prepareSearchView, which looks up the search item in
        // toolbar.menu.
        toolbar.inflateMenu(menuResourceId)
        prepareSearchView(toolbar.menu)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        if (isTablet) {
            view.setOnClickListener { presenter.back() }
        }
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }
}
