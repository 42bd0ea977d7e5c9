/*
 * Runs a screen for picking one component from a paginated list. bindView wires the submit button,
 * the toolbar search menu, the close button and pagination. The presenter then drives the view
 * through setItems/addItems, setSelected, the button enable methods and the show*Layout
 * placeholder methods. Row taps arrive from the adapter's holder handlers through
 * onChildItemClick, and bottom-sheet picks arrive through onParentItemClick; both end in
 * presenter.onComponentClick with a type string. Expanding or collapsing the search item turns
 * swipe refresh off or back on and notifies the presenter.
 */
package com.elberex.core.screens.select_screen

import android.animation.Animator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.elberex.core.Constants
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.container_manager.animators.SlideUpScreenAnimator
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EntityComponentAdapter
import com.elberex.core.data.components.componentAdapter
import com.elberex.core.dialogs.BottomSheetDialogBuilder
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.OnQueryTextDebounceListener
import com.elberex.screens.android.screen.list.AndroidListView

/**
 * Вью компонента выбора
 */
class SelectComponentView :
    AndroidListView<SelectComponentPresenter, ComponentAdapter>(),
    SearchView.OnQueryTextListener,
    MenuItem.OnActionExpandListener,
    ScreenAnimator {

    override fun getLayoutId() = R.layout.screen_drop_down_component_frame
    override fun getMenuResourceId() = R.menu.menu_search

    private val toolbar by bind<ElberexToolbar>(R.id.toolbar)
    private val button by bind<View>(R.id.submit)

    private val searchStartLayout by bind<View>(R.id.search_start)
    private val searchEmptyLayout by bind<View>(R.id.search_empty)

    private val listEmptyLayout by bind<View>(R.id.list_empty)
    private val listNetworkErrorLayout by bind<View>(R.id.network_error)
    private val listPreloadLayout by bind<View>(R.id.preload)

    private val content by bind<View>(R.id.content)
    private val animation = SlideUpScreenAnimator()

    override fun isTransparent() = true
    /**
     * Phones are locked to portrait and tablets are not; isTablet is resolved lazily on its first
     * read.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    override fun bindView(view: View) {
        super.bindView(view)

        // The hint text has the minimum query length, Constants.SEARCH_QUERY_MIN_SYMBOLS,
        // formatted into it.
        val searchStartText = view.findViewById<TextView>(R.id.search_start_text)
        // The hint shows the minimum query length.
        searchStartText.text = string(
            context,
            R.string.common_search_s_symbols_hint_text,
            Constants.SEARCH_QUERY_MIN_SYMBOLS,
        )
        button.setOnClickListener {
            presenter.onSubmitClick()
        }

        // Поиск
        toolbar.inflateMenu(menuResourceId)
        // prepareMenu must run after inflateMenu, since it looks up the search item in the
        // inflated toolbar menu.
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onMenuItemSelected(it)
        }

        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }

        // The first reset() call creates the lazy pagination object with the presenter and sends
        // its first scroll-down signal as soon as the view is bound.
        reset()

        // Для закрытия формы при нажатии на "пустое" пространство
        val tabletContentLeft = view.findViewById<View>(R.id.tablet_container)
        // Only some layouts contain tablet_container, so the lookup may return null and the
        // listener is then skipped.
        tabletContentLeft?.setOnClickListener { presenter.back() }
    }

    override fun hided() {
        super.hided()

        hideKeyboard()
    }

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animation.animateEnter(content, listener)
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animation.animateOut(content, listener)
    }

    override fun getEmptyViewLayoutId() = R.layout.layout_placeholder_empty
    /**
     * Rows without an IdComponent, or with a null id, all get the stable id 0, so such rows share
     * one id.
     */
    override fun createAdapter(): EntityComponentAdapter = componentAdapter {
        // Идентификатор
        stableIds { (it.data.get(IdComponent::class.java) as? IdComponent)?.id?.toLong() ?: 0 }
        // The holder handler receives this view, so that row code can reach the presenter-facing
        // methods and the pagination.
        holder(SelectComponentViewCreateAdapterClosure1x2(this@SelectComponentView))
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        // The title is set before the null check, so it is applied even when there is no menu.
        toolbar.title = this.title

        menu ?: return

        // Поиск
        val searchItem = menu.findItem(R.id.search) ?: return

        // The search item is stored only when the menu contains R.id.search; otherwise the method
        // returns before search is wired.
        this.searchItem = searchItem
        (searchItem.actionView as? CustomSearchView)?.setOnQueryTextListener(
            OnQueryTextDebounceListener(this),
        )
        // Query text goes to a debounce listener that wraps this view, while expand and collapse
        // events come straight back to this view.
        searchItem.setOnActionExpandListener(this)
    }

    private var searchItem: MenuItem? = null

    /**
     * Returning false leaves submit handling to the SearchView; the presenter only learns of
     * queries through onQueryTextChange.
     */
    override fun onQueryTextSubmit(query: String?) = false

    override fun onQueryTextChange(newText: String): Boolean {
        presenter.onSearchChange(newText)
        return true
    }

    /**
     * Событие - список пустой
     */
    override fun onEmpty() {
        super.onEmpty()

        // With no items there is nothing to submit, so the button is hidden, and the presenter
        // decides which placeholder applies.
        button.visibility = View.GONE
        presenter.updateEmptyPlaceholder()
    }

    /**
     * Событие - список не пустой
     */
    override fun onNotEmpty() {
        super.onNotEmpty()
        button.visibility = View.VISIBLE
        // The preload placeholder fades out instead of vanishing at once.
        fadeOut(listPreloadLayout)
    }

    /**
     * Адаптер списка для обработчиков элементов
     */
    internal val listAdapter: ComponentAdapter
        get() = adapter

    /**
     * Обновить список
     */
    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    /**
     * Добавить к списку
     */
    fun addItems(items: List<ComponentData>) = getAdapter().addItems(items)

    fun setSelected(item: ComponentData?) {
        adapter.setSelected(item)
    }

    /**
     * Пейджинация
     */
    val scrollDownPagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    /**
     * Сбросить текущее состояние
     */
    fun reset() {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    /**
     * Items without a TitleComponent, or with a null title, get no button in the sheet.
     */
    fun showSelectParentDialog(items: List<ComponentData>) {
        val builder = BottomSheetDialogBuilder()
        items.forEach {
            val titleComponent = it.data.get(TitleComponent::class.java) as? TitleComponent
                ?: return@forEach
            val title = titleComponent.title
                ?: return@forEach

            builder.button(title)
        }

        // The index of the tapped button is used to pick the matching element of items, which is
        // then reported as a "parent" click.
        builder.show(root) { i, _ -> onParentItemClick(items[i]) }
    }

    /**
     * Таблет или нет
     */
    private val isTablet: Boolean by lazy(SelectComponentViewSpecialInlinedLazyInjectClosure(IsTablet::class.java))

    fun setButtonEnabled() {
        button.isEnabled = true
    }

    fun setButtonDisabled() {
        button.isEnabled = false
    }

    /**
     * Нажатие на простой компонент
     */
    internal fun onChildItemClick(component: ComponentData) {
        // A row counts as "header" when it carries IsHeaderComponent and as "item" otherwise.
        // onParentItemClick sends the third type, "parent".
        val type = when (component.contains(IsHeaderComponent)) {
            true -> "header"
            false -> "item"
        }
        presenter.onComponentClick(component, type)
    }

    /**
     * Нажатие на составной компонент
     */
    private fun onParentItemClick(component: ComponentData) =
        presenter.onComponentClick(component, "parent")

    ///////////////////////////////////////////////////////////////////////////
    // Search
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @see [OnActionExpandListener.onMenuItemActionExpand]
     */
    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        // Only the search item is handled. Swipe refresh is turned off while searching, and the
        // search placeholder is shown until results replace it.
        if (item?.itemId == R.id.search) {
            searchEmptyLayout.visibility = View.VISIBLE

            presenter.onSearchOpen()

            refreshLayout?.isEnabled = false
        }
        // Returning true lets the item expand; the same holds for collapse below.
        return true
    }

    /**
     * @see [OnActionExpandListener.onMenuItemActionCollapse]
     */
    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.search) {
            searchEmptyLayout.visibility = View.GONE

            // Swipe refresh is restored from isSwipeEnabled, which this class fixes to true.
            refreshLayout?.isEnabled = isSwipeEnabled

            presenter.onSearchClose()
        }
        return true
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network error
    ///////////////////////////////////////////////////////////////////////////

    fun showNetworkError() {
        // The refresh spinner is stopped, so a failed pull-to-refresh does not keep spinning under
        // the snackbar.
        refreshLayout?.isRefreshing = false
        snackBar(root, string(context, R.string.common_internet_connect_error_alert_text))
    }

    fun showSearchStartLayout() {
        // Each show*Layout method clears every placeholder first, so only one of them is visible
        // at a time.
        hidePlaceholders()
        searchStartLayout.visibility = View.VISIBLE
    }

    fun showSearchEmptyLayout() {
        hidePlaceholders()
        searchEmptyLayout.visibility = View.VISIBLE
    }

    fun showListEmptyLayout() {
        hidePlaceholders()
        listEmptyLayout.visibility = View.VISIBLE
    }

    fun showPreloadLayout() {
        hidePlaceholders()
        listPreloadLayout.visibility = View.VISIBLE
    }

    fun showNetworkErrorLayout() {
        hidePlaceholders()
        listNetworkErrorLayout.visibility = View.VISIBLE
    }

    fun hidePlaceholders() {
        searchStartLayout.visibility = View.GONE
        searchEmptyLayout.visibility = View.GONE

        listNetworkErrorLayout.visibility = View.GONE
        listEmptyLayout.visibility = View.GONE
        // The preload placeholder is faded instead of set to GONE like the others.
        fadeOut(listPreloadLayout)
    }

    override fun isSwipeEnabled(): Boolean = true
}
