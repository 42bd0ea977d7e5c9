/*
 * Shows the list of learning programs as a grid fed with ComponentData through MoreGridAdapter.
 * The presenter pushes data, filter state, errors and favorite messages into it. The filter menu
 * item shows a badge while a filter is active, and that same flag picks which empty-state view
 * appears. Horizontal scrolling inside rows turns pull-to-refresh off until the scroll ends.
 */
package com.elberex.learningprograms.screens.more

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.tint
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class LearningProgramMoreAndroidView @Inject private constructor(@IsTablet private val isTablet: Boolean)
    : AndroidListView<LearningProgramMorePresenter, MoreGridAdapter<LearningProgramMorePresenter>>(),
        HorizontalScrollListener.ScrollEventListener {

    private var menu: Menu? = null

    private var filterItem: MenuItem? = null
    /**
     * Kept so prepareMenu can reapply the icon whenever the menu is rebuilt, and so onEmpty can
     * decide about refresh.
     */
    private var isFilterActive: Boolean = false

    private val filterEmptyView: View by bind(R.id.filter_empty)

    // It is empty when upload without filters
    private val listEmptyView: View by bind(R.id.list_empty)

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_lp_list_empty
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_lp_more
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_card_ds_list
    }


    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.program_filter) {
            presenter.onFilterClick()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // The clear control lives in the inflated content and hands filter reset to the presenter.
        view?.findViewById<View>(R.id.clear)?.setOnClickListener { presenter.onClearFilter() }
    }

    /**
     * The filter item only exists from here on; earlier calls to setFilterActivated or
     * setFilterDefault change only the flag and the empty views.
     */
    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        this.filterItem = menu.findItem(R.id.program_filter)

        // Change the state of the filter.
        if (isFilterActive) setFilterActivated() else setFilterDefault()

        super.prepareMenu(menu)
    }

    override fun createAdapter(): MoreGridAdapter<LearningProgramMorePresenter> {
        return MoreGridAdapter(presenter, this, isTablet)
    }

    /**
     * Stops a sideways drag in a row from also starting a vertical refresh.
     */
    override fun onStartScrolling() {
        // Disable swipe at Horizontal scroll
        disableRefresh()
    }

    override fun onFinishScroll() {
        // End Horizontal scroll
        enableRefresh()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Phones get one column, tablets three.
        val spanCount = if (isTablet) 3 else 1

        return GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false).apply {
            // Only items of view type 1 take a single cell; all others fill the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // On a tablet, three type-1 items share a row with 1 of 3 cells each, while any
                // other type spans all 3 cells.
                override fun getSpanSize(pos: Int): Int = if (adapter.getItemViewType(pos) != 1) spanCount else 1
            }
        }
    }

    fun setUpListData(trainings: List<ComponentData>) {
        adapter.set(trainings)
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // A list emptied by an active filter cannot be refreshed by swiping; the filter has to be
        // cleared first.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * The badge layout is inflated and rendered into an image, because a menu item takes a
     * drawable icon, not a view.
     */
    fun setFilterActivated() {
        isFilterActive = true
        filterItem?.apply {
            val badgedIcon = View.inflate(context, R.layout.item_filter_badge, null)
            icon = ViewUtils.convertLayoutToImage(context, badgedIcon)
        }
        invalidateFilterState()
    }

    fun setFilterDefault() {
        isFilterActive = false
        filterItem?.apply {
            setIcon(R.drawable.ic_filter)
        }
        invalidateFilterState()
    }

    /**
     * Both empty-state children sit inside the shared empty view, so only one of them is shown at
     * a time.
     */
    private fun invalidateFilterState() {
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
        }
    }

    fun showFavoriteAddedMessage() {
        // The bookmark drawable is tinted before the snackbar is built.
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }
}
