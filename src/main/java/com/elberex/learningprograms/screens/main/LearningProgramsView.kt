/*
 * Shows the learning-programs list and its toolbar search, and forwards user actions to the
 * presenter. The main list uses a RowAdapter. While the search action is expanded, the list
 * switches to a MergeAdapter that puts the tag chips above the search results. prepareMenu wires
 * everything up: typed queries reach presenter.onQueryChanged after a debounce, and expand or
 * collapse events notify the presenter and swap adapters. The isExpanded and isFilterActive flags
 * decide which menu items are visible, which empty-state layout shows and whether pull-to-refresh
 * is enabled. searchView is lateinit, so defocuseSearchField needs prepareMenu to have run first.
 */
package com.elberex.learningprograms.screens.main

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.MergeAdapter
import com.elberex.core.bind
import com.elberex.core.getModuleTitle
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.search.SearchAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Passes itself to the RowAdapter as the ScrollEventListener, so pull-to-refresh is turned off
 * while a row scrolls horizontally.
 */
class LearningProgramsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val logoController: LogoController
) : AndroidListView<LearningProgramsPresenter, RowAdapter<LearningProgramsPresenter>>(),
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Assigned only at the end of prepareMenu, so collapseSearchView does nothing before the menu
     * exists.
     */
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    /**
     * Kept so showMenuItems and hideMenuItems can reach every item.
     */
    private var menu: Menu? = null
    private lateinit var searchView: CustomSearchView
    /**
     * Outlives menu rebuilds: prepareMenu reads it to choose between the badge icon and the plain
     * filter icon.
     */
    private var isFilterActive = false
    /**
     * Read from the presenter on each prepareMenu and updated by the expand listener. While it is
     * true, setRows does not rebuild the menu and showMenuItems does nothing.
     */
    private var isExpanded = false

    override fun isSwipeEnabled() = true

    override fun useFixedSize() = true

    private val filterEmptyView by bind<View>(R.id.filter_empty)

    private val listEmptyView by bind<View>(R.id.list_empty)

    /**
     * Looked up lazily on first use, so root must already be inflated; the show and hide methods
     * use safe calls on it.
     */
    private val placeholder by lazy { root.findViewById<View>(R.id.skeleton_placeholder) }

    private val searchAdapter: SearchAdapter by lazy {
        SearchAdapter(presenter)
    }

    private val tagsAdapter: TagGroupAdapter by lazy {
        TagGroupAdapter(
            withTagMore(presenter.router),
            presenter
        )
    }

    /**
     * Built once and reused on every expand, so tag and search data stay between searches.
     */
    private val mergeAdapter: MergeAdapter by lazy { createMergeAdapter() }

    override fun getTitle(): String = getModuleTitle().orEmpty()

    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun getMenuResourceId() = R.menu.menu_lp

    override fun createAdapter() = RowAdapter(presenter, isTablet, this)

    override fun bindView(view: View?) {
        super.bindView(view)
        // Search results get their own empty observer, so an empty result set drives onEmpty and
        // onNotEmpty the same way the program list does.
        searchAdapter.registerAdapterDataObserver(
            EmptyDataObserver(
                searchAdapter,
                this,
                minCount
            )
        )
        view?.findViewById<View?>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilter()
        }
    }

    fun collapseSearchView() {
        val item = searchItem
        if (item != null && item.isActionViewExpanded) {
            item.collapseActionView()
        }
    }

    fun defocuseSearchField() {
        searchView.clearFocus()
    }

    override fun getLayoutId() = R.layout.screen_main_list

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)

        isExpanded = presenter.getIsExpanded()
        this.menu = menu
        filterItem = menu.findItem(R.id.lp_filter)

        if (isFilterActive) setFilterActivated() else setFilterDefault()

        val searchItem = menu.findItem(R.id.lp_action_search)
        if (searchItem != null) {
            presenter.setUpSearchView()
        }

        // The search view fills the full toolbar width when expanded.
        searchView = searchItem?.actionView as CustomSearchView
        searchView.maxWidth = Integer.MAX_VALUE

        // skipInitialValue drops the current text that is emitted on subscribe. The 200 ms
        // debounce means typing "java" quickly gives one call, not four, and distinctUntilChanged
        // drops repeats. debounce moves emissions off the main thread, so observeOn is needed
        // before the presenter updates views.
        RxSearchView.queryTextChanges(searchView)
            .skipInitialValue()
            .debounce(200, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.onQueryChanged(it.toString())
            }

        searchView.setQueryHint(activity.string(R.string.info_certs_courses_section_name_text))

        // Restores an open search after the menu is rebuilt, with the presenter's saved query and
        // no submit.
        if (isExpanded) {
            searchItem.expandActionView()
            searchView.setQuery(presenter.searchQuery, false)
        }

        // Clears only the text and leaves the search expanded.
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setOnClickListener {
            searchView.setQuery("", false)
        }

        // The expand listener is attached below, so the expandActionView above does not run it,
        // and the filter item has to be hidden here by hand.
        if (isExpanded) filterItem?.isVisible = false

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Returning true lets the expansion go ahead. The list then shows tags and search
            // results instead of programs.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isExpanded = true
                filterItem?.isVisible = false
                presenter.onExpand()
                list.adapter = mergeAdapter
                return true

            }

            // Undoes the expand steps and puts the program list back.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onCollapse()
                filterItem?.isVisible = true
                isExpanded = false
                list.adapter = adapter
                return true
            }
        })
        this.searchItem = searchItem
    }

    fun setProgramListAdapter() {
        // Compares by identity so the same adapter is not assigned again.
        if (list.adapter != adapter) list.adapter = adapter
    }

    fun setSearchAdapter() {
        list.adapter = mergeAdapter
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.lp_filter -> {
                presenter.onFilterClick()
                true
            }
            else -> {
                super.onMenuItemSelected(menuItem)
            }
        }
    }

    override fun getEmptyViewLayoutId() = R.layout.layout_lp_list_empty

    fun setRows(rows: List<ComponentData>) {
        // The menu is rebuilt only when the list goes from empty to filled, for example 0 to 12
        // rows on first load, but not 12 to 15. It is skipped while searching so prepareMenu does
        // not re-create the open search view.
        val before = getAdapter().itemCount
        getAdapter().setData(rows)
        if (before == 0 && !isExpanded) {
            invalidateOptionsMenu()
        }
    }

    /**
     * Null groups become empty lists. With clear, expanded groups are reset before the new data
     * arrives, for example on a new query.
     */
    fun setSearchResults(data: Map<ComponentData, List<ComponentData>?>, clear: Boolean = false) {
        if (clear) {
            searchAdapter.setExpandedItems(emptyList())
        }
        searchAdapter.setData(data.mapValues { it.value.orEmpty() })
    }

    fun setTagsInSearch(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    override fun fadeInProgress() {
        // Shows the progress state only when there are no rows, so a reload does not cover rows
        // already on screen.
        if (adapter.itemCount == 0) {
            super.fadeInProgress()
        }
    }

    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // While a filter is active, pull-to-refresh stays off even on an empty list.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the rows rebind after the new configuration has been laid out.
        root.post { adapter.notifyDataSetChanged() }
    }

    /**
     * Calls onEmpty first, then swaps the program placeholder for the search placeholder.
     */
    fun enableSearchEmptyView() {
        emptyView?.run {
            onEmpty()
            findViewById<View>(R.id.empty)?.visibility = View.GONE
            findViewById<View>(R.id.empty_search)?.visibility = View.VISIBLE
        }
    }

    /**
     * Also brings back the normal hint, which showOfflineSearchText may have hidden.
     */
    fun setNoSearchResultsEmptyView() {
        emptyView?.run {
            findViewById<View>(R.id.search_placeholder_icon).visible()
            findViewById<TextView>(R.id.search_placeholder_title).text =
                this@LearningProgramsView.context.getString(R.string.common_search_no_results_error_stub_title_text)
            findViewById<TextView>(R.id.search_placeholder_hint).text =
                this@LearningProgramsView.context.getString(R.string.common_search_no_results_error_stub_offline_hint_text)
        }
        hideOfflineSearchText()
    }

    fun setStartSearchEmptyView() {
        emptyView?.run {
            findViewById<View>(R.id.search_placeholder_icon).visible()
            findViewById<TextView>(R.id.search_placeholder_title).text =
                this@LearningProgramsView.context.getString(R.string.common_search_learn_stub_title_text)
            findViewById<TextView>(R.id.search_placeholder_hint).text =
                this@LearningProgramsView.context.getString(R.string.common_search_learn_stub_hint_text)
        }
    }

    fun enableCoursesEmptyView() {
        emptyView?.run {
            findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
            findViewById<View>(R.id.empty_search)?.visibility = View.GONE
        }
    }

    /**
     * MenuItem needs a drawable, so the badge layout is inflated and rendered to an image.
     */
    fun setFilterActivated() {
        isFilterActive = true
        filterItem?.apply {
            icon = View.inflate(context, R.layout.item_filter_badge, null)
                .run { ViewUtils.convertLayoutToImage(this@LearningProgramsView.context, this) }
        }
        invalidateFilterState()
    }

    fun setFilterDefault() {
        isFilterActive = false
        filterItem?.setIcon(R.drawable.ic_filter)
        invalidateFilterState()
    }

    /**
     * Picks the filter or the plain empty layout. Refresh is enabled only when no filter is active
     * and swiping is allowed.
     */
    private fun invalidateFilterState() {
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
        }
        refreshLayout?.isEnabled = !isFilterActive && isSwipeEnabled()
    }

    /**
     * Replaces the hint with text saying the search covers only downloaded materials.
     */
    fun showOfflineSearchText() {
        emptyView?.run {
            findViewById<View>(R.id.search_placeholder_hint).gone()
            findViewById<View>(R.id.text_search_on_downloaded_materials).visible()
        }
    }

    fun hideOfflineSearchText() {
        emptyView?.run {
            findViewById<View>(R.id.search_placeholder_hint).visible()
            findViewById<View>(R.id.text_search_on_downloaded_materials).gone()
        }
    }

    fun showFavoriteAddedMessage() {
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }

    /**
     * Does nothing while searching, so the filter item stays hidden during a search. map is used
     * here only for its side effects.
     */
    fun showMenuItems() {
        if (!isExpanded) {
            menu?.run {
                (0 until size()).map {
                    getItem(it).isVisible = true
                }
            }
        }
    }

    fun hideMenuItems() {
        menu?.run {
            (0 until size()).map {
                getItem(it).isVisible = false
            }
        }
    }

    /**
     * ISOLATED_STABLE_IDS keeps equal ids from the two child adapters from clashing. Adapter order
     * puts the tags above the results.
     */
    fun createMergeAdapter(): MergeAdapter {
        return MergeAdapter(
            MergeAdapter.Config.Builder()
                .setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            tagsAdapter, searchAdapter
        )
    }

    /**
     * Uses a safe call because the placeholder view may be absent from the layout.
     */
    fun hidePlaceholder() {
        placeholder?.visibility = View.GONE
    }

    fun showPlaceholder() {
        placeholder?.visibility = View.VISIBLE
    }
}
