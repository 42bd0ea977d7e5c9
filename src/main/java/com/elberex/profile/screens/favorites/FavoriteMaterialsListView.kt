/*
 * Runs the favorites list screen and passes user actions to FavoriteMaterialsListPresenter, which
 * calls the public show, set and filter methods here to update the UI. bindView fills the sort
 * labels. prepareMenu wires the search, filter and sort items and then calls onMenuPrepared.
 * Presenter calls that touch those items do nothing until then, because the item fields are still
 * null. Search text is debounced before it reaches the presenter. Sort and filter choices are
 * collected in dialogs and sent back by index or through the presenter acting as the listener.
 */
package com.elberex.profile.screens.favorites

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.Notifier
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FavoriteMaterialsListView @Inject constructor() : AndroidListView<FavoriteMaterialsListPresenter, FavoriteMaterialsListAdapter>() {

    var menu: Menu? = null
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    private var filterItem: MenuItem? = null
    private var sortItem: MenuItem? = null
    /**
     * Labels in the order recently added, A–Z, Z–A. The index that comes back from the sort dialog
     * is a position in this array, so reordering it changes what each index means.
     */
    private var sortTypes: Array<String?> = emptyArray()
    /**
     * This is looked up from root on every access and not cached, so it is null if the layout
     * lacks empty_view_container, and every use has to handle that.
     */
    private val emptyContainer: ViewGroup? get() = root.findViewById(R.id.empty_view_container)

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int = R.menu.menu_search_filter_sort

    override fun bindView(view: View) {
        super.bindView(view)
        sortTypes = arrayOf(
            context.string(R.string.common_sort_recently_added_text),
            context.string(R.string.common_a_z_sorting_text),
            context.string(R.string.common_z_a_sorting_text)
        )
    }

    override fun createAdapter(): FavoriteMaterialsListAdapter = FavoriteMaterialsListAdapter(presenter)

    override fun getTitle(): String? = context.resources.getString(R.string.common_favorites_text)

    override fun getLayoutId(): Int = R.layout.screen_list

    /**
     * Filter and sort taps go to the presenter, and the base class still gets every item,
     * including other ids.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.filter -> presenter.onFilterClick()
            R.id.sort -> presenter.onSortClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    private fun prepareSearchView(menu: Menu) {
        val sortMenuItem = menu.findItem(R.id.sort)
        val filterMenuItem = menu.findItem(R.id.filter)
        val searchMenuItem = menu.findItem(R.id.search)
        // If the action view is not a CustomSearchView, setup stops here. No listeners are
        // attached, the item fields stay null and onMenuPrepared is never called.
        val customSearchView = searchMenuItem.actionView as? CustomSearchView ?: return
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        customSearchView.maxWidth = Integer.MAX_VALUE
        val searchView: SearchView = customSearchView
        // The subscription is registered with the screen so it is disposed with it.
        // skipInitialValue drops the value emitted on subscribe, debounce waits for 200 ms without
        // typing, and distinctUntilChanged drops repeats, so typing "ab" quickly yields a single
        // onSearchChange("ab").
        screen.addDisposable(
            RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { query -> presenter.onSearchChange(query.toString()) }
        )
        // Sort and filter are hidden while the search field is open and shown again on collapse.
        // Returning true lets the expand or collapse go ahead.
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                sortMenuItem.isVisible = false
                filterMenuItem.isVisible = false

                return true // return true if the event was handled
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                sortMenuItem.isVisible = true
                filterMenuItem.isVisible = true

                return true // return true if the event was handled
            }
        })
        this.searchItem = searchMenuItem
        this.searchView = searchView
        this.filterItem = filterMenuItem
        this.sortItem = sortMenuItem
        // This is called last, so the presenter can already use setQuery, expandSearch and the
        // icon methods from here on.
        presenter.onMenuPrepared()
    }

    fun setQuery(query: String) {
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    /**
     * Replaces the filter icon with a bitmap rendered from the badge layout to mark an active
     * filter. filterByDefault restores the plain icon.
     */
    fun filterApplied() {
        filterItem?.setIcon(
            ViewUtils.convertLayoutToImage(
                context,
                View.inflate(context, R.layout.item_filter_badge, null)
            )
        )
    }

    fun filterByDefault() {
        filterItem?.setIcon((R.drawable.ic_filter))
    }

    /**
     * Hides all three menu items and puts the favorites-empty layout into the container, replacing
     * any earlier stub. If the container is null, nothing is shown.
     */
    fun showNoFavorites() {
        filterItem?.isVisible = false
        searchItem?.isVisible = false
        sortItem?.isVisible = false
        val stub = LayoutInflater.from(root.context)
            .inflate(R.layout.favorites_empty, emptyContainer, false)
        emptyContainer?.removeAllViews()
        emptyContainer?.addView(stub)
    }

    /**
     * choose is the preselected index into sortTypes. The item listener is null, so tapping only
     * moves the check. Only OK reports checkedItemPosition, which is -1 when nothing is checked.
     */
    fun showSortDialog(choose: Int) {
        MaterialAlertDialogBuilder(context)
            .setSingleChoiceItems(sortTypes, choose, null)
            .setTitle(R.string.common_filter_sort_text)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                presenter.onSortApplyClick((dialog as AlertDialog).listView.checkedItemPosition)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * chooses must be as long as types. The presenter is the multi-choice listener, so each tick
     * reaches it at once, and OK only asks it to apply what it has collected.
     */
    fun showFilterDialog(types: List<FilterItem>, chooses: BooleanArray) {
        MaterialAlertDialogBuilder(context)
            .setMultiChoiceItems(
                types.map { it.title }.toTypedArray(),
                chooses, presenter
            )
            .setTitle(R.string.common_filters_title_text)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                presenter.onFilterApplyClick()
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Builds a bottom sheet with a title, a category line, a go-to button and a remove button.
     * Each button passes its ids to the presenter and then closes the sheet.
     */
    fun showFavoriteActionsDialog(
        title: String, categoryName: String, categoryActionTitle: String,
        type: String, materialId: Int, categoryId: Int, moduleId: Int, endDate: Long?, position: Int
    ) {
        val dialog = BottomSheetDialog(
            root.context,
            R.style.BottomSheetDialogRound
        )
        val dialogView = LayoutInflater.from(root.context)
            .inflate(R.layout.dialog_favorite_actions, root as ViewGroup, false)
        dialog.setContentView(dialogView)
        dialogView.findViewById<TextView>(R.id.material_title).text = title
        val description = dialogView.findViewById<TextView>(R.id.material_description)
        // The category line shows only for learning_program; for every other type it is hidden.
        if (type == "learning_program") description.text = categoryName
        else description.visibility = View.GONE
        val action = dialogView.findViewById<TextView>(R.id.go_to_category)
        action.text = categoryActionTitle
        action.setOnClickListener {
            presenter.onGoToMaterialClick(type, categoryId, moduleId, endDate)
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.remove_from_favorite).setOnClickListener {
            presenter.onRemoveFromFavoriteClick(type, materialId, position)
            dialog.dismiss()
        }
        // The content's parent is the sheet container that BottomSheetBehavior controls. The peek
        // height is set when the dialog shows, to the content's height at that moment, and not
        // left at the default.
        val parent = dialogView.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        dialog.setOnShowListener { bottomSheetBehavior.setPeekHeight(dialogView.height) }
        dialog.show()
    }

    fun showRemovedFromFavoriteToast() {
        Notifier.notify(root, R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun setData(data: List<ComponentData>) {
        // The adapter must already exist, or the !! throws.
        adapter!!.setItems(data)
    }

    /**
     * Closes the soft keyboard when the screen is hidden, for example while search is open.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    fun removeFromList(adapterPosition: Int) {
        adapter!!.deleteItem(adapterPosition)
    }

    /**
     * Uses the same container as showNoFavorites and replaces its content, but leaves the menu
     * items visible so the search can still be changed.
     */
    fun showEmptyPlaceholder() {
        val stub = LayoutInflater.from(root.context)
            .inflate(R.layout.empty_search_result_stub, emptyContainer, false)
        emptyContainer?.removeAllViews()
        emptyContainer?.addView(stub)
    }
}
