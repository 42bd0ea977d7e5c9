/*
 * Shows the info categories as a list and passes user actions and messages between that list and
 * InfoCategoriesPresenter. The adapter is built around the presenter, so the presenter's methods
 * handle row events. A search menu click is also sent to the presenter. In the other direction,
 * the presenter calls the public show and set methods. Short notices go through Notifier on the
 * root view. Confirm dialogs run the callback the caller passes in. Download dialogs and toasts go
 * to two providers taken from the application assembly, and the dialogs receive the presenter as
 * well.
 */
package com.elberex.info.screens.main

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.main.adapters.InfoCategoriesAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class InfoCategoriesAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper
) : ElberexListView<InfoCategoriesPresenter, InfoCategoriesAdapter>() {

    /**
     * Both providers are looked up from the application's assembly when this view is created, so
     * the application must be set up before the view is constructed.
     */
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)

    private val materialDownloadToastProvider: MaterialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    /**
     * The base class is set up first, so recyclerView exists before it is changed here.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        // A null animator turns off item change animations, so list updates redraw rows in place.
        recyclerView.itemAnimator = null
        recyclerView.apply {
            // Shadow is drawn around items whose views are selected
            addItemDecoration(ElberexGroupShadowDecorator(this@InfoCategoriesAndroidView.context) { recycler, position ->
                recycler.findViewHolderForAdapterPosition(position)?.itemView?.isSelected ?: false
            })
        }
    }

    /**
     * The context menu item is hidden before the base class prepares the rest of the menu. The
     * lookup is null-safe, so a null menu or a missing item is skipped.
     */
    override fun prepareMenu(menu: Menu?) {
        menu?.findItem(R.id.context_menu)?.isVisible = false
        super.prepareMenu(menu)
    }

    override fun getLayoutId(): Int = R.layout.screen_info_main

    override fun createAdapter(): InfoCategoriesAdapter = InfoCategoriesAdapter(presenter)

    override fun getMenuResourceId(): Int = R.menu.info_main

    /**
     * Swipe is always on for this list.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Only the search item is handled. The method returns true for every item, including ones it
     * ignores.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            scrolableEnable = false
        }
        return true
    }

    override fun getTitle() = this.getModuleTitle()

    /**
     * Rebinds every row. Use it when items changed in place and their positions are unchanged.
     */
    fun refreshAll() {
        adapter?.notifyDataSetChanged()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Hands the whole category list to the adapter, which replaces what the list shows.
     */
    fun setCategories(list: List<ComponentData>) {
        adapter.setItems(list)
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

    /**
     * The wrapper's callback gets two values, and both are dropped, so the listener takes no
     * arguments.
     */
    fun showNetworkWarningDialog(listener: () -> Unit, ){
        networkDialogWrapper.showNetworkDialog(context, R.string.profile_dialog_network_limited_message) { _, _ -> listener() }
    }

    /**
     * The material title is put into the cancel message. A null negative listener lets the button
     * just close the dialog.
     */
    fun showCancelDialog(title: String, acceptListener: () -> Unit) {
        MaterialAlertDialogBuilder(context).also {
            it.setTitle(R.string.profile_dialog_download_cancel_title)
            it.setMessage(string(context, R.string.profile_dialog_download_cancel_message, title))
            it.setPositiveButton(android.R.string.ok) { _, _ -> acceptListener.invoke() }
            it.setNegativeButton(android.R.string.cancel, null)
            it.show()
        }
    }

    fun showRemoveDialog(listener: () -> Unit) {
        MaterialAlertDialogBuilder(context).also {
            it.setTitle(R.string.common_dialog_delete_material_title)
            it.setMessage(string(context, R.string.common_delete_content_alert_text))
            it.setPositiveButton(android.R.string.ok) { _, _ -> listener.invoke() }
            it.setNegativeButton(android.R.string.cancel, null)
            it.show()
        }
    }

    /**
     * Same layout as the cancel dialog, but the OK action removes the item from the queue. Cancel
     * dismisses the dialog itself, which gives the same result as a null listener.
     */
    fun showRemoveFromQueueDialog(remove: () -> Unit) {
        MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.profile_dialog_download_cancel_title)
            setMessage(string(this@InfoCategoriesAndroidView.context, R.string.profile_download_remove_queue_message))
            setPositiveButton(android.R.string.ok) { _, _ -> remove() }
            setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }.show()
    }

    /**
     * Marks the given item selected in the adapter. The shadow decorator then draws around
     * selected rows.
     */
    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    /**
     * The download dialogs below are anchored on root. They pass the presenter to the provider, so
     * the presenter's type must match what each provider method accepts.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle, presenter)
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    /**
     * This is the only dialog that passes the Downloadable on, so the provider's delete dialog
     * knows which download it concerns.
     */
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(root, title, downloadable, presenter)
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(root, materialTitle, presenter)
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter)
    }

    /**
     * Download toasts come from the shared provider and are shown against root.
     */
    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }
}
