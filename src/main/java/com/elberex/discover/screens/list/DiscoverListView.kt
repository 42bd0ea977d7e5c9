/*
 * Shows a list of discover components with a separate tags list, both inside one NestedScrollView.
 * The presenter pushes data in through setItems, setTags and refreshItem, and triggers snackbars
 * and dialogs through the show methods. Scroll position is saved as a ScrollScreenState holding
 * the scroll view's scrollY. On restore it is applied only after a layout pass in which the main
 * adapter has items. Emptiness is judged over both adapters together. Collaborators come from the
 * application assembly, resolved lazily on first use.
 */
package com.elberex.discover.screens.list

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.discover.R
import com.elberex.discover.screens.pager.ScreenStateListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * The two scroll callbacks below only delegate to super, and this suppression keeps the inspection
 * quiet about them.
 */
@Suppress("RedundantOverride")
class DiscoverListView : AndroidListView<DiscoverListPresenter, ComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener, ScreenStateListener {

    /**
     * Resolved through a Boolean binding named by the IsTablet qualifier; it picks the layout
     * manager in createLayoutManager.
     */
    private val isTablet by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    private val networkDialogWrapper by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(NetworkDialogWrapper::class.java)
    }

    override fun onStartScrolling() {
        super.onStartScrolling()
    }

    override fun onFinishScroll() {
        super.onFinishScroll()
    }

    /**
     * Lazy, so root must already be inflated when this is first read.
     */
    private val scrollView by lazy {
        root.findViewById<NestedScrollView>(R.id.nested_scroll)
    }

    /**
     * The presenter serves both as the source of the router for the "more" tag and as the
     * adapter's callback, so this must not be touched before the presenter exists.
     */
    private val tagsAdapter by lazy {
        TagGroupAdapter(withTagMore(presenter.router), presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The tags RecyclerView is wired here, apart from the main list, which takes createAdapter
        // and createLayoutManager.
        view.findViewById<RecyclerView>(R.id.tags_list).adapter = tagsAdapter
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.empty_search_result_stub
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_discover
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_discover_list
    }

    override fun createAdapter(): DiscoverComponentAdapter {
        return DiscoverComponentAdapter(presenter)
    }

    /**
     * On tablets Flexbox lets items wrap into rows; on phones the list is a single vertical
     * column.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isTablet)
            FlexboxLayoutManager(context)
        else
            LinearLayoutManager(context)
    }

    fun setTags(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Saves the NestedScrollView's offset, not the RecyclerView's, because the whole screen
     * scrolls inside it.
     */
    override fun getScreenState(): Any? {
        return ScrollScreenState(root.findViewById<NestedScrollView>(R.id.nested_scroll).scrollY)
    }

    override fun setScreenState(state: Any) {
        if (state is ScrollScreenState) {
            // Restore the scroll position once the list has been laid out with content
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener stays attached across layouts until content exists. For
                    // example, with a saved 840, an empty first layout does nothing; a later
                    // layout with items sets scrollY to 840 and removes the listener.
                    if (adapter.itemCount > 0) {
                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        scrollView.scrollY = state.scrollY
                    }
                }
            }
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    override fun registerEmptyListener(listener: OnEmptyListener?) {
        // One observer is shared by both adapters. Only onChanged is handled, so item-range
        // notifications do not re-check emptiness.
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Counts are summed: 0 tags and 3 items gives onNotEmpty, and only 0 and 0 gives
                // onEmpty.
                if (tagsAdapter.itemCount + adapter.itemCount == 0) {
                    listener?.onEmpty()
                } else {
                    listener?.onNotEmpty()
                }
            }
        }

        tagsAdapter.registerAdapterDataObserver(observer)
        adapter.registerAdapterDataObserver(observer)
    }

    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun watchVideoOnMobileConnectionDialog(listener: () -> Unit) {
        // The listener runs only when the dialog invokes its button callback; both callback
        // arguments are ignored.
        networkDialogWrapper.showNetworkDialog(context, R.string.common_3g_charge_limit_alert_text) { _, _ ->
            listener()
        }
    }
}
