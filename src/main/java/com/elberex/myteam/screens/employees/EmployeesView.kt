/*
 * Android list screen driven by EmployeesPresenter: it builds the menu's search and filter items,
 * forwards debounced search text and menu clicks to the presenter, and offers show and hide
 * methods for the presenter to call. Progress is not a spinner but a swap between a placeholder
 * view and the list, and the swap is skipped while bySwipe is true. The search and filter menu
 * items are cached when the menu is prepared, so the button methods do nothing before that. The
 * filter icon is rendered from a badge layout and put in place on the next menu invalidation.
 */
package com.elberex.myteam.screens.employees

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.SearchView

import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.adapters.MyTeamGroupListComponentAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class EmployeesView : ElberexListView<EmployeesPresenter, MyTeamGroupListComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener {

    private val listPlaceholder: View by bind(R.id.list_placeholder)
    private val screenList: View by bind(R.id.screen_list)

    /**
     * Stays null until one of the badge methods renders it, and prepareSearchView assigns it to
     * the filter item as is.
     */
    protected var menuFilterDrawable: Drawable? = null

    /**
     * These three are cached by prepareSearchView, so the methods that use them have no effect
     * until the menu is prepared.
     */
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    override fun getTitle(): String = context.getString(R.string.myteam_users_tab)

    override fun getMenuResourceId() = R.menu.menu_employees_list

    override fun getLayoutId(): Int = R.layout.screen_items_list

    override fun getEmptyViewLayoutId(): Int = R.layout.empty_employees

    override fun isSwipeEnabled() = true

    override fun createAdapter(): MyTeamGroupListComponentAdapter =
        MyTeamGroupListComponentAdapter(presenter, this)

    /**
     * Refresh is disabled for the span of a horizontal scroll and enabled again by onFinishScroll.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun prepareMenu(menu: Menu) {
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    /**
     * Other ids return false, marking them as not handled here.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_filter -> {
            presenter.onFilterClick()
            true
        }

        R.id.action_search -> {
            presenter.onSearchClick()
            true
        }

        else -> false
    }

    private fun prepareSearchView(menu: Menu) {
        val menuItem = menu.findItem(R.id.action_search)
        val menuItemFilter: MenuItem? = menu.findItem(R.id.action_filter)

        // This runs on every menu preparation, so calling invalidateOptionsMenu from the badge
        // methods is what applies a new icon.
        menuItemFilter?.icon = menuFilterDrawable

        // If the action view is not a CustomSearchView, the method returns here, leaving the items
        // uncached and onMenuPrepared uncalled.
        val searchView: CustomSearchView = menuItem.actionView as? CustomSearchView ?: return
        // Int.MAX_VALUE lifts the width cap, so the expanded field can use all available width.
        searchView.maxWidth = Int.MAX_VALUE
        // The initial value is skipped, and typing "ab" quickly produces one onSearchInput("ab")
        // after 200 ms of quiet; retyping the same text makes no second call. The subscription is
        // tied to the screen's disposables.
        searchView.let {
            // Forward typed queries to the presenter once input settles
            screen.addDisposable(
                RxSearchView
                    .queryTextChanges(it)
                    .skipInitialValue()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { searchQuery ->
                        presenter.onSearchInput(searchQuery.toString())
                    }
            )
        }
        menuItem.setOnActionExpandListener(EmployeesViewPrepareSearchViewClosure3(menuItemFilter))
        this.searchView = searchView
        this.searchItem = menuItem
        this.filterItem = menuItemFilter
        // The presenter is told only after all three fields are set, so its calls to the button
        // methods reach real menu items.
        presenter.onMenuPrepared()
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    /**
     * This also ends the progress state, swapping the placeholder back out for the list.
     */
    fun setData(list: List<ComponentData>) {
        fadeOutProgress()
        adapter.setItems(list)
    }

    fun showConnectionError() {
        fadeOutProgress()
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * While bySwipe is true, both methods leave visibility alone, so a swipe refresh never hides
     * the list behind the placeholder.
     */
    fun showPlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.VISIBLE
            screenList.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            screenList.visibility = View.VISIBLE
        }
    }

    fun setQuery(query: String) {
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    fun hideSearchButton() {
        searchItem?.isVisible = false
    }

    fun showFilterButton() {
        filterItem?.isVisible = true
    }

    fun hideFilterButton() {
        filterItem?.isVisible = false
    }

    fun showNoUsersInTeamAlert() {
        Notifier.notify(
            root,
            R.string.myteam_manager_doesnot_have_team_members_error_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Continue calls reOpenMyTeam; Cancel only dismisses the dialog.
     */
    fun showSameTeamAlert() {
        val builder =  MaterialAlertDialogBuilder(context)
         builder.setMessage(context.string(R.string.myteam_you_will_return_to_your_team_confirmation_text))
            .setPositiveButton(
                R.string.common_continue_button
            ) { _, _ -> presenter.reOpenMyTeam() }
            .setNegativeButton(R.string.common_cancel_button) { dialog: DialogInterface, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * The dialog is not cancelable, so OK, which calls presenter.onBack, is the only way out;
     * showManagerDoesNotHaveInferior works the same way with another message.
     */
    fun showUserIsNotManager() {
         val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(context.string(R.string.myteam_user_not_manager_13003_error_text))
            .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> presenter.onBack() }
            .setCancelable(false)
            .create()
            .show()
    }

    fun showManagerDoesNotHaveInferior() {
         val builder = MaterialAlertDialogBuilder(context)
         builder.setMessage(context.string(R.string.myteam_page_is_unavailable_error_text))
            .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> presenter.onBack() }
            .setCancelable(false)
            .create()
            .show()
    }


    /**
     * Progress is the placeholder swap, so both progress methods follow the bySwipe rule.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * Renders the badge layout with its is_new mark visible into a drawable, then invalidates the
     * menu so prepareSearchView sets it on the filter item.
     */
    fun showFilterWithBadge() {
        val badge = View.inflate(context, R.layout.item_filter_badge, null)
        badge.findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, badge)
        invalidateOptionsMenu()
    }

    /**
     * INVISIBLE rather than GONE keeps the mark's space, so the rendered icon has the same layout
     * as the badged one.
     */
    fun showFilterWithOutBadge() {
        val badge = View.inflate(context, R.layout.item_filter_badge, null)
        badge.findViewById<View>(R.id.is_new).visibility = View.INVISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, badge)
        invalidateOptionsMenu()
    }

}
