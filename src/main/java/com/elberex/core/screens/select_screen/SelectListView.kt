/*
 * List screen that connects a search menu item to its presenter and drives paging. Each text
 * change goes to the presenter, which refreshes and then calls resetPagination. The adapter and
 * resetPagination share one ScrollDownPagination, built lazily from the presenter, which gets the
 * page requests. Presenter results reach the adapter through setItems or addItems.
 */
package com.elberex.core.screens.select_screen

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.SearchView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.screens.android.screen.list.AndroidListView

open class SelectListView<P: SelectListPresenter<*, *>>: AndroidListView<P, SelectListAdapter>(),
    SearchView.OnQueryTextListener {

    private var searchItem: MenuItem? = null

    override fun getMenuResourceId(): Int = R.menu.menu_search

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_stub_text

    /**
     * Lazy so that the presenter is read only after it is attached.
     */
    private val scrollDownPagination by lazy { ScrollDownPagination(presenter) }

    /**
     * The adapter gets the same pagination object that resetPagination resets, so scroll requests
     * and resets share one state.
     */
    override fun createAdapter(): SelectListAdapter {
        return SelectListAdapter(scrollDownPagination,
            presenter
        )
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView default. Searching already
        // happens as the text changes.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Every keystroke restarts loading, because onSearchChange refreshes the presenter.
        presenter.onSearchChange(newText)
        return false
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // The item is kept for hided. The listener is attached only when the action view is a
        // CustomSearchView.
        menu?.findItem(R.id.search)?.also {
            searchItem = it
            (it.actionView as? CustomSearchView)?.setOnQueryTextListener(this)
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun resetPagination() {
        scrollDownPagination.reset()
        // Firing a scroll event right after the reset asks for the first page at once, without
        // waiting for the user to scroll.
        scrollDownPagination.onScrollIsDown()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    override fun hided() {
        // The search field is collapsed before the base hide runs.
        searchItem?.collapseActionView()
        super.hided()
    }

}
