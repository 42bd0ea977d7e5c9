/*
 * Shows the dropdown list under its own toolbar, with a close icon and a search field in the
 * toolbar menu, in place of the action bar. bindView inflates the menu, connects the search field
 * to presenter.onSearchChange, and then lets the presenter collapse the field and show its button.
 * On tablets the screen is transparent and a click on the root goes back; on phones it is locked
 * to portrait.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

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

class FormDropDownView @Inject internal constructor(
    @IsTablet private val isTablet: Boolean
) : SelectListView<FormDropDownPresenter>() {
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null

    private val toolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
    }

    override fun isForcePortrait(): Boolean = !isTablet

    override fun isTransparent(): Boolean = isTablet

    override fun setActionBar(actionBar: ActionBar?) {
        // no actionBar
    }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_frame

    override fun bindView(rootView: View) {
        super.bindView(rootView)

        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, _ ->
            false
        })

        // The menu is inflated into the toolbar rather than into an activity options menu.
        toolbar.inflateMenu(menuResourceId)
        val menu = toolbar.menu
        prepareSearchView(menu)

        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        if (isTablet) {
            rootView.setOnClickListener { presenter.back() }
        }
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int = R.menu.menu_groups

    fun isTablet(): Boolean {
        return isTablet
    }

    private fun prepareSearchView(menu: Menu) {
        val searchItem = menu.findItem(R.id.groups_search)
        // If the action view is not a CustomSearchView, the method returns early: no query
        // listener is set, searchItem stays null, and onMenuPrepared is never called.
        val searchView = searchItem.actionView as? CustomSearchView ?: return
        // Integer.MAX_VALUE lifts the width cap, so the expanded field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE)

        // Queries reach the presenter through the debounced callback rather than on every text
        // change.
        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(newText: String) {
                presenter.onSearchChange(newText)
            }
        })

        // These fields are stored before presenter.onMenuPrepared, because that call reaches
        // collapseSearch and showSearchButton, which read searchItem.
        this.searchView = searchView
        this.searchItem = searchItem

        presenter.onMenuPrepared()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }
}
