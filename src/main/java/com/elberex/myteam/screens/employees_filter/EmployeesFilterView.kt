/*
 * Serves as a passive view for an employee filter screen. It binds the toolbar, list, stubs and
 * action buttons from the layout and forwards the clicks it wires to the presenter, which then
 * drives the screen through the many show, hide, enable and text setters. Search text flows from
 * the toolbar's search action view through a debounced, deduplicated Rx chain to
 * presenter.onSearchInput, and expand and collapse events go to the presenter too. bindView must
 * run first: it inflates the menu and calls prepareSearchView, and until then searchItem and
 * searchView are null, so the search setters do nothing. destroy releases the search subscription.
 */
package com.elberex.myteam.screens.employees_filter

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.adapter.EmployeesFilterAdapter
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * isTablet also makes the screen transparent and makes a tap on the root view go back.
 */
class EmployeesFilterView @Inject constructor(@IsTablet private val isTablet: Boolean
) : ElberexListView<EmployeesFilterPresenter, EmployeesFilterAdapter>() {

  /**
   * Lazy, so presenter is read only when the adapter is created or items are set, not at
   * construction; the adapter and setItems share this one instance.
   */
  private val scrollDownPagination by lazy { ScrollDownPagination(presenter) }

  private val toolbar by bind<ElberexToolbar>(R.id.toolbar)
  private val clear by bind<TextView>(R.id.clear)
  private val selectResetContainer by bind<FrameLayout>(R.id.select_reset_container)
  private val selectAll by bind<TextView>(R.id.select_all)
  private val reset by bind<TextView>(R.id.reset)
  private val applyButton by bind<ElberexButtonView>(R.id.apply_button)
  private val listRecyclerView by bind<RecyclerView>(R.id.list)
  private val stubNoSearchResults by bind<FrameLayout>(R.id.stub_no_search_results)
  private val enterTreeSymbolStub by bind<FrameLayout>(R.id.enter_tree_symbol_stub)
  private val enterTreeSymbolStubText by bind<TextView>(R.id.enter_tree_symbol_stub_text)
  private val spinner by bind<ProgressBar>(R.id.spinner)

  /**
   * All three stay null if the menu's action view is not a CustomSearchView, because
   * prepareSearchView returns before assigning them.
   */
  private var searchDisposable: Disposable? = null
  private var searchItem: MenuItem? = null
  private var searchView: SearchView? = null

  override fun getLayoutId(): Int = R.layout.screen_employee_filters_frame
  override fun getMenuResourceId(): Int = R.menu.menu_employees_filter
  override fun isSwipeEnabled(): Boolean = true
  override fun isTransparent(): Boolean = isTablet

  override fun createAdapter(): EmployeesFilterAdapter {
    return EmployeesFilterAdapter(scrollDownPagination, presenter)
  }

  /**
   * Deliberately empty; the screen uses the toolbar menu inflated in bindView instead of an action
   * bar.
   */
  override fun setActionBar(actionBar: ActionBar?) = Unit

  @SuppressLint("CheckResult")
  private fun prepareSearchView(menu: Menu) {
    val searchItem = menu.findItem(R.id.action_search)
    // On a failed cast nothing is subscribed, no expand listener is set and onMenuPrepared is
    // never called; maxWidth lets the expanded field span the toolbar.
    val searchView = (searchItem.actionView as? CustomSearchView ?: return).apply { maxWidth = Int.MAX_VALUE }

    // skipInitialValue drops the text emitted on subscription, debounce waits for 200 ms of quiet,
    // and distinctUntilChanged drops repeats, so typing "ab", then "abc", then back to "ab" within
    // 200 ms sends nothing new. observeOn is needed because debounce emits on a background
    // scheduler.
    searchDisposable = RxSearchView.queryTextChanges(searchView)
        .skipInitialValue()
        .debounce(200, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { presenter.onSearchInput(it.toString()) }

    this.searchView = searchView
    this.searchItem = searchItem

    // Returning true from both callbacks lets the expand or collapse go ahead.
    searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
      override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        presenter.onSearchExpand()
        return true
      }

      override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        presenter.onSearchCollapse()
        return true
      }
    })

    // Called last, so the presenter can already use expandSearch and setQuery.
    presenter.onMenuPrepared()
  }

  /**
   * Expands before writing the text; the query is set without submitting, yet it still reaches the
   * Rx chain above.
   */
  fun setSearch(search: String) {
    expandSearch()
    searchView?.setQuery(search, false)
  }

  override fun setTitle(title: String?) {
    toolbar.title = title
  }

  @SuppressLint("CheckResult")
  override fun bindView(view: View) {
    super.bindView(view)
    enterTreeSymbolStubText.text = context?.string(R.string.common_search_s_symbols_hint_text, 2)

    // The decorator asks the adapter whether each position is a group row; its first lambda
    // argument is unused.
    recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, position ->
      adapter.isGroup(position)
    })

    // Each handler rebinds every row once the presenter has handled the click, so the list
    // reflects whatever it changed.
    clear.setOnClickListener {
      presenter.onClearClick()
      adapter.notifyDataSetChanged()
    }

    reset.setOnClickListener {
      presenter.onResetClick()
      adapter.notifyDataSetChanged()
    }
    selectAll.setOnClickListener {
      presenter.onSelectAll()
      adapter.notifyDataSetChanged()
    }

    applyButton.setOnClickListener {
      presenter.onApplyClick()
    }

    with(toolbar) {
      // The menu must be inflated before prepareSearchView looks up R.id.action_search in it.
      inflateMenu(menuResourceId)
      prepareSearchView(menu)

      setOnMenuItemClickListener { menuItem: MenuItem -> onMenuItemSelected(menuItem) }
      setNavigationOnClickListener { presenter.back() }

    }

    if (isTablet)
      view.setOnClickListener {
        presenter.back()
      }
  }

  /**
   * Restarts the shared pagination helper before replacing the items, whereas addItems appends
   * without touching it.
   */
  fun setItems(items: List<ComponentData>) {
    scrollDownPagination.reset()
    scrollDownPagination.onScrollIsDown()

    adapter.setItems(items)
  }

  fun addItems(items: List<ComponentData>) {
    adapter.addItems(items)
  }

  fun clearItems() {
    adapter.clearItems()
  }

  fun showNetworkError() {
    Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
  }

  fun showUserCountButton() {
    applyButton.visibility = VISIBLE
  }

  fun hideUserCountButton() {
    applyButton.visibility = GONE
  }

  /**
   * Blanks the button text while the spinner shows; setUserCountButtonValue hides the spinner
   * again.
   */
  fun showUserCountButtonProgress() {
    spinner.visibility = VISIBLE
    applyButton.text = ""
  }

  fun setUserCountButtonValue(count: Int) {
    spinner.visibility = GONE
    // count is passed both as the plural quantity and as the format argument, so 1 selects the
    // singular form with 1 written into it.
    applyButton.text = context.quantityString(R.plurals.myteam_show_d_users_button_text, count, count)
  }

  /**
   * A null query leaves the current text as is, and unlike setSearch this does not expand the
   * search.
   */
  fun setQuery(query: String?) {
    query?.let { searchView?.setQuery(query, false) }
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

  fun setTitleFilter() = setTitle(context.string(R.string.common_filters_title_text))

  /**
   * Disposing stops the search subscription from calling the presenter after the view is
   * destroyed.
   */
  override fun destroy() {
    super.destroy()
    searchDisposable?.let { disposable ->
      if (!disposable.isDisposed) {
        disposable.dispose()
      }
    }
  }

  fun setHomeCloseIcon() {
    toolbar.setNavigationIcon(R.drawable.ic_close)
  }

  fun setHomeBackIcon() {
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
  }

  /**
   * Differs from collapseSearch only by also hiding the keyboard.
   */
  fun closeSearch() {
    searchItem?.collapseActionView()
    hideKeyboard()
  }

  /**
   * isSelected and isClickable are always set together, so the enabled look and the ability to
   * click stay in step.
   */
  fun setClearEnabled() {
    clear.isSelected = true
    clear.isClickable = true
  }

  fun setClearDisabled() {
    clear.isSelected = false
    clear.isClickable = false
  }

  fun setResetEnabled() {
    reset.isSelected = true
    reset.isClickable = true
  }

  fun setResetDisabled() {
    reset.isSelected = false
    reset.isClickable = false
  }

  fun setSelectAllEnabled() {
    selectAll.isSelected = true
    selectAll.isClickable = true
  }

  fun setSelectAllDisabled() {
    selectAll.isSelected = false
    selectAll.isClickable = false
  }

  /**
   * The apply button uses isEnabled, unlike the text actions above.
   */
  fun setUserCountButtonDisabled() {
    applyButton.isEnabled = false
  }

  fun setUserCountButtonEnabled() {
    applyButton.isEnabled = true
  }

  fun addTopPadding() {
    // Only the top padding changes, to 8 dp converted to pixels; the other sides keep their
    // current values.
    listRecyclerView.setPadding(
        listRecyclerView.paddingLeft,
        context.dp(8),
        listRecyclerView.paddingRight,
        listRecyclerView.paddingBottom
    )
  }

  fun removeTopPadding() {
    listRecyclerView.setPadding(
        listRecyclerView.paddingLeft,
        0,
        listRecyclerView.paddingRight,
        listRecyclerView.paddingBottom
    )
  }

  fun setClearText() {
    clear.text = context.string(R.string.common_reset_button)
  }

  fun setClearAllText() {
    clear.text = context.string(R.string.common_reset_all_button)
  }

  fun showStubResult() {
    stubNoSearchResults.visible()
  }

  fun hideStubResult() {
    stubNoSearchResults.gone()
  }

  fun showEnterTreeSymbolStub() {
    enterTreeSymbolStub.visible()
  }

  fun hideEnterTreeSymbolStub() {
    // Skips the call when the stub is already gone.
    if (enterTreeSymbolStub.visibility != GONE) {
      enterTreeSymbolStub.gone()
    }
  }

  fun hideClearText() = clear.gone()
  fun showClearText() = clear.visible()
  fun showSelectResetContainer() = selectResetContainer.visible()
  fun hideSelectResetContainer() = selectResetContainer.gone()
}
