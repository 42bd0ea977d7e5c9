/*
 * Shows material components grouped under headers in a RecyclerView, with optional
 * swipe-to-refresh, an empty-state placeholder, and snackbars, toasts and dialogs for favorites
 * and downloads. The presenter P takes user actions (refresh, search, and item, favorite and
 * dialog callbacks). It drives the screen back through setData, expand and collapse, the refresh
 * methods and the show methods. onRootInitialized sets up the empty container, then bindView
 * creates the adapter. Until then every adapter-forwarding method does nothing. The bySwipe flag
 * is set in onRefresh and cleared in fadeOutProgress, and it picks which progress indicator is
 * shown. Subclasses supply the empty layout, enable swiping and fill in the menu, query and switch
 * stubs.
 */
package com.elberex.info.screens.materials

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import javax.inject.Inject

abstract class AbstractMaterialsView<P : MaterialsPresenter> @Inject constructor(
        private val configurationManager: ConfigurationManager
) : BaseDetailsView<P>(),
        OnEmptyListener,
        SwipyRefreshLayout.OnRefreshListener {

    /**
     * Container for the inflated empty layout; onEmpty and onNotEmpty switch its visibility
     * opposite to the list's.
     */
    private val emptyView: FrameLayout  by lazy { root.findViewById<FrameLayout>(R.id.empty_view_container) }

    private val refreshLayout: SwipyRefreshLayout by lazy { root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout) }
    val list: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.list) }

    /**
     * This dialog helper is resolved on first use, while the two providers below are resolved
     * during construction, so the application assembly must be ready before this view is created.
     */
    private val networkDialogWrapper: NetworkDialogWrapper by lazy { BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java) }
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider = BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider: MaterialDownloadToastProvider = BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    /**
     * Null until bindView, which is why every forwarding method uses a safe call.
     */
    private var adapter: MaterialComponentAdapter? = null
    /**
     * Kept so setOffset can scroll with an offset.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * True from a swipe until the next fadeOutProgress, so that load's progress shows as the
     * refresh spinner instead of the base indicator.
     */
    private var bySwipe: Boolean = false

    override fun onRootInitialized(root: View) {

        // A layout id of 0 means the subclass has no empty layout, and the container stays empty.
        if (this.getEmptyViewLayoutId() != 0) {
            // Inflated against the container to get its layout params, but not attached, so that
            // addView below adds it exactly once.
            val emptyView = LayoutInflater.from(this.getContext()).inflate(
                    this.getEmptyViewLayoutId(),
                    this.emptyView,
                    false
            )
            this.emptyView.addView(emptyView)
        }

        // Stays hidden until the adapter observer reports an empty list.
        this.emptyView.visibility = View.GONE
    }

    override fun bindView(view: View) {
        this.refreshLayout.setOnRefreshListener(this)
        // Swiping stays disabled unless a subclass overrides isSwipeEnabled.
        this.refreshLayout.isEnabled = isSwipeEnabled()
        this.refreshLayout.setColorSchemeResources(R.color.refresh_color)

        val manager = this.createLayoutManager()
        // useFixedSize always returns false, so auto-measuring is turned off.
        manager.isAutoMeasureEnabled = useFixedSize()
        this.list.layoutManager = manager

        this.adapter = this.createAdapter()
        this.list.adapter = this.adapter
        // The observer gets the adapter and this view as its OnEmptyListener, which ties data
        // changes to onEmpty and onNotEmpty.
        this.adapter?.let { it.registerAdapterDataObserver(EmptyDataObserver(it, this)) }
        // With no item animator, expand, collapse and notifyItemChanged take effect without
        // animation.
        this.list.itemAnimator = null
        // Header rows and selected items get the group shadow
        this.list.addItemDecoration(ElberexGroupShadowDecorator(this.context, { _, position ->
            if (this.adapter?.getItemViewType(position) == MaterialComponentAdapter.TYPE_HEADER) {
                // Header rows always get the shadow; other rows get it only while their
                // view holder is on screen and selected.
                true
            } else this.list
                    .findViewHolderForAdapterPosition(position)
                    ?.itemView?.isSelected == true
        }))
    }

    /**
     * Marks the load as swipe-started before asking the presenter, so the fade calls it triggers
     * use the spinner.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        this.bySwipe = true
        this.presenter.onRefreshClick()
    }

    override fun getLayoutId() = R.layout.screen_list

    override fun fadeInProgress() {
        if (this.bySwipe && isSwipeEnabled()) {
            // Posted so the refreshing state is set from the layout's message queue rather than
            // during the current call.
            this.refreshLayout.post { this.refreshLayout.isRefreshing = true }
        } else super.fadeInProgress()
    }

    override fun fadeOutProgress() {
        if (this.bySwipe && this.isSwipeEnabled()) {
            this.refreshLayout.post { this.refreshLayout.isRefreshing = false }
        } else super.fadeOutProgress()
        // Reset after every fade-out, so a later load not started by a swipe uses the base
        // progress indicator.
        this.bySwipe = false
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context).also {
            this.layoutManager = it
        }
    }

    /**
     * The presenter serves as both the item listener and the favorite listener, and the
     * visible-element limit comes from the configuration's minSectionCount.
     */
    private fun createAdapter() = MaterialComponentAdapter(
            listener = presenter,
            favoriteListener = presenter,
            maxVisibleElements = configurationManager.configuration.minSectionCount
    )

    /**
     * Each key is a group header and its value is that group's children.
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        this.adapter?.setData(data)
    }

    fun expandGroup(groupPosition: Int) {
        this.adapter?.expandGroup(groupPosition)
    }

    fun collapseGroup(groupPosition: Int) {
        this.adapter?.collapseGroup(groupPosition)
    }

    fun setExpanded(list: List<ComponentData>) {
        this.adapter?.setExpandedItems(list)
    }

    fun getExpanded() = this.adapter?.getExpandedItems()

    fun getAdapter() = this.adapter

    /**
     * Nothing could be loaded for the category: the placeholder is shown.
     */
    override fun onDataNotLoaded() {
        showPlaceHolder()
    }

    /**
     * Scrolls item 0 to offset pixels above the top, so passing back a getOffset value of 120
     * places item 0 at -120.
     */
    fun setOffset(offset: Int) {
        this.layoutManager?.scrollToPositionWithOffset(0, -offset)
    }

    /**
     * Returns the list's total vertical scroll in pixels, for saving and later restoring with
     * setOffset.
     */
    fun getOffset() = this.list.computeVerticalScrollOffset()

    /**
     * Scans positions from 0 upward and refreshes only the first one whose item id equals id. It
     * does nothing if no id matches or the adapter is missing.
     */
    fun refreshItemById(id: Int) {
        val itemCount = this.adapter?.itemCount ?: 0
        if (itemCount > 0) {
            var position = 0
            while (position < itemCount) {
                if (this.adapter?.getItemId(position) == id.toLong()) {
                    this.refreshItem(position)
                    break
                }
                position++
            }
        }
    }

    fun refreshItem(position: Int) {
        this.adapter?.notifyItemChanged(position)
    }

    fun refreshAll() {
        this.adapter?.notifyDataSetChanged()
    }

    override fun getMenuResourceId(): Int {
        return R.menu.info_main
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            this.presenter.onSearchClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Both empty-state callbacks stop the refresh spinner and show either the list or the
     * placeholder.
     */
    override fun onEmpty() {
        this.refreshLayout.isRefreshing = false
        this.list.visibility = View.GONE
        this.emptyView.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        this.refreshLayout.isRefreshing = false
        this.list.visibility = View.VISIBLE
        this.emptyView.visibility = View.GONE
    }

    fun setSelected(item: ComponentData?) {
        this.adapter?.setSelected(item)
    }

    // Message helpers

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root )
    }

    fun showDownloadInProgressMessage() {
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    //dialog helpers
    fun showNetworkWarningDialog(listener: () -> Unit) {
        // The no-argument lambda is wrapped in an OnClickListener, so listener runs whenever the
        // wrapper's dialog fires that click, ignoring which button it was.
        networkDialogWrapper.showNetworkDialog(context, R.string.profile_dialog_network_limited_message, DialogInterface.OnClickListener { _, _ ->
            listener.invoke()
        })
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        // The presenter receives the dialog's button callbacks here and in the other dialog
        // helpers.
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle, presenter)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter)
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(root, title, downloadable, presenter)
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(root, materialTitle, presenter)
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter)
    }

    fun onGoToStorageCLick() {
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal storage settings screen with request code 0.
        ActivityCompat.startActivityForResult(activity, intent, 0, null)
    }

    fun showDownloadDeletedToastFromMenu() {
        Notifier.notify(root, R.string.common_downloads_deleted_text, Notifier.Length.LONG)
    }

    fun showDownloadingCancelledToast() {
        Notifier.notify(root, R.string.common_downloads_downloading_cancelled_alert, Notifier.Length.LONG)
    }

    /**
     * Always false, so bindView turns auto-measuring off.
     */
    private fun useFixedSize() = false

    /**
     * A value of 0 tells onRootInitialized to inflate nothing.
     */
    protected open fun getEmptyViewLayoutId() = 0

    /**
     * With the default of false, the swipe layout is disabled, onRefresh is never reached by a
     * swipe, and the fade methods always use the base indicator.
     */
    protected open fun isSwipeEnabled() = false

    /**
     * No-op hook; subclasses that have a menu, query field or layout switch override these four
     * methods.
     */
    open fun setUpMenu(totalSize: String, isShowDownloadAll: Boolean, isShowCancelAll: Boolean, isShowDeleteDownloads: Boolean) {
        // stub
    }

    open fun setQuery(filter: String?) {
        // stub
    }

    open fun showSwitchLayout() {
        // stub
    }

    open fun hideSwitchLayout() {
        // stub
    }
}
