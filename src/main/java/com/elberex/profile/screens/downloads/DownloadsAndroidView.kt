package com.elberex.profile.screens.downloads

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import com.elberex.core.SnackBarAction
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.getRoot
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.adapter.DownloadsAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

// Profile downloads screen view.
class DownloadsAndroidView : ElberexListView<DownloadsPresenter, DownloadsAdapter>() {

    private var menu: Menu? = null

    // Provider needed for showing download confirmation dialogs.
    private val materialDownloadDialogProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)

    // Provider needed to display toasts related with download process.
    private val materialDownloadToastProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    // Provider needed to get string resources with custom formatting.
    private val profileStringProvider =
            BaseApp.getApplication().assembly.getInstance(ProfileStringsProvider::class.java)

    // Text view with total space on device and space which available for download courses material.
    private val totalSpace: TextView by lazy {
        // Looked up lazily, so root is only read after bindView has inflated the layout.
        root.findViewById<TextView>(R.id.total_space)
    }

    // Progress bar with course material occupied space and total space available for downloads.
    private val filledSpace: ProgressBar by lazy {
        // Looked up lazily for the same reason as totalSpace.
        root.findViewById<ProgressBar>(R.id.filled_space)
    }

    // Defines id of downloads screen layout resource.
    override fun getLayoutId() = R.layout.screen_downloads

    // Adds item decoration and swipe handling for removing items from the list.
    override fun bindView(view: View) {
        super.bindView(view)
        // Animations are turned off, so item rebinds and removals show at once instead of
        // cross-fading.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(StubLineDecorator(context))
        val simpleCallback: ItemTouchHelper.Callback = SwipeCallback(adapter)
        // Swiping a row is handled by SwipeCallback, which works on the same adapter that the list
        // shows.
        ItemTouchHelper(simpleCallback).attachToRecyclerView(list)
    }

    // Creates adapter for downloads screen.
    override fun createAdapter() = DownloadsAdapter(presenter)

    // Returns id of screen filters menu.
    override fun getMenuResourceId() = R.menu.menu_downloads

    override fun prepareMenu(menu: Menu?) {
        // Read the filter item's visibility before super.prepareMenu, which can reset it, then
        // restore it so showFilters/hideFilters calls survive a menu rebuild.
        val value = menu?.findItem(R.id.filter)?.isVisible == true
        super.prepareMenu(menu)
        // Keep the menu so setFilterActive, setFilterNotActive, showFilters and hideFilters can
        // reach the filter item later; they do nothing while this is null.
        this.menu = menu
        menu?.findItem(R.id.filter)?.apply {
            isVisible = value
            // The filter item uses a custom action view, which swallows the click, so the click is
            // routed back through onMenuItemSelected by hand.
            actionView.setOnClickListener {
                onMenuItemSelected(this)
            }
        }
    }

    // Returns id of layout which would shown when courses list is empty.
    override fun getEmptyViewLayoutId() = R.layout.screen_downloads_empty

    override fun onMenuItemSelected(menuItem: MenuItem?) = when (menuItem?.itemId) {
        R.id.filter -> {
            // The presenter decides what to show and calls showFilterDialog back.
            presenter.onFilterClick()
            true
        }
        else -> super.onMenuItemSelected(menuItem)
    }

    // Sets new courses for downloading or downloaded courses into list.
    fun setDownloads(downloadableItems: List<ComponentData>) {
        // Replaces the whole list; an empty list brings up the layout from emptyViewLayoutId.
        adapter.setItems(downloadableItems)
    }

    // Shows alert if connection issue occurred.
    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    // Shows dialog with material downloading progress and ability to remove it from downloading queue.
    fun showRemoveFromQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
                view = root,
                materialTitle = materialTitle,
                componentClickListener = presenter
        )
    }

    // Shows toast for unavailable material.
    fun showMaterialUnavailableToast(componentData: ComponentData) {
        materialDownloadToastProvider.showMaterialUnavailableToast(
                view = root,
                action = SnackBarAction(context.string(R.string.common_delete_button)) {
                    // The delete action on the snackbar removes this item through the presenter.
                    presenter.onRemoveItemFromComponentData(componentData)
                }
        )
    }

    // Returns downloads screen title.
    override fun getTitle() = context.getString(R.string.profile_downloads_tab)

    // Shows quality choosing dialog for selected material.
    fun showQualityDialog(downloadable: QualityDownloadable, function: (String) -> Unit) {
        materialDownloadDialogProvider.showQualityDialog(
                root,
                downloadable,
                presenter,
                { _: Int, quality: String ->
                    function(quality)
                },
                0L
        )
    }

    // Shows downloading process dialog for selected material.
    fun showOnDownloadingClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
                view = root,
                materialTitle = materialTitle,
                componentClickListener = presenter
        )
    }

    // Shows confirmation dialog before removing not the only one selected material.
    fun showDeleteAllMaterialsDialog(sizeAll: Long) {
        materialDownloadDialogProvider.showDeleteAllMaterialsDialog(
                view = root,
                sizeAll = sizeAll,
                componentClickListener = presenter
        )
    }

    // Shows bottom sheet with material paused downloading state information.
    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
                view = root,
                materialTitle = materialTitle,
                componentClickListener = presenter
        )
    }

    // Shows dialog with not enough space for material downloading notification.
    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
                view = root,
                componentClickListener = presenter
        )
    }

    // Shows dialog about successfully downloaded material with ability to remove it.
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
                view = root,
                materialTitle = title,
                downloadable = downloadable,
                componentClickListener = presenter
        )
    }

    // Shows dialog about out of date material version and advice to
    // download newest material version which will be available in a web version.
    fun showOnNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
                view = root,
                componentClickListener = presenter
        )
    }

    // Shows error message.
    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
                view = root,
                componentClickListener = presenter
        )
    }

    /**
     * Shows the same dialog as showNoFreeSpaceDialog, through its own entry point.
     */
    fun showErrorNoSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
                view = root,
                componentClickListener = presenter
        )
    }

    fun refreshAll() {
        // Rebinds every row, since no single changed position is known here.
        adapter.notifyDataSetChanged()
    }

    // Updates download/downloaded materials occupied space and total available space information.
    fun updateFreeAndTotalSpace(freeSpaceText: String, totalSpaceText: String) {
        // Combines the two already formatted sizes into one text through the strings provider.
        totalSpace.text = profileStringProvider.getTotalSpaceText(freeSpaceText, totalSpaceText)
    }

    // Updates download/downloaded materials occupied space state.
    fun updateProgressbar(percentFilledSpace: Int) {
        // The value is a percent, so it fits the default progress bar range of 0 to 100.
        filledSpace.progress = percentFilledSpace
        // At more than 90 percent the bar is marked selected so its selected state can show that
        // space is nearly full; 90 itself is not selected.
        filledSpace.isSelected = percentFilledSpace > 90
    }

    // Shows toast for deleted downloads.
    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(
                view = root
        )
    }

    fun showCancelDownloadsDialog(function: () -> Unit) {
        val alertDialog = MaterialAlertDialogBuilder(context)
                .setView(R.layout.dialog_cancel_all)
                .setTitle(R.string.common_downloads_cancel_downloads_confirmation_title)
                .setMessage(R.string.common_downloads_cancel_downloads_confirmation_hint)
                .show()
        val root = alertDialog.getRoot()
        // The yes and no buttons come from the custom layout, not the builder, so each one has to
        // close the dialog itself.
        root.findViewById<AppCompatTextView>(R.id.yes).setOnClickListener {
            // The callback runs before the dialog is dismissed.
            function()
            alertDialog.dismiss()
        }
        root.findViewById<AppCompatTextView>(R.id.no).setOnClickListener {
            alertDialog.dismiss()
        }
    }

    fun showFilterDialog(
            types: List<FilterItem>,
            chooses: BooleanArray,
            cancelFunction: () -> Unit,
            function: () -> Unit
    ) {
        MaterialAlertDialogBuilder(context)
                // The dialog writes checked states into chooses itself.
                .setMultiChoiceItems(types.map { it.title }.toTypedArray(), chooses) { _, _, _ -> }
                .setTitle(R.string.common_filters_title_text)
                .setOnCancelListener {
                    // Back, tapping outside and the Cancel button all come here, because Cancel
                    // calls dialog.cancel(); OK uses dismiss and skips it.
                    cancelFunction.invoke()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    function.invoke()
                    dialog.dismiss()
                }
                .show()
    }

    fun setFilterActive() {
        // The is_new marker inside the filter action view shows that a filter is applied.
        menu?.findItem(R.id.filter)?.actionView?.findViewById<View>(R.id.is_new)?.visibility = View.VISIBLE
    }

    fun setFilterNotActive() {
        // INVISIBLE rather than GONE keeps the marker's space, so the action view does not change
        // size.
        menu?.findItem(R.id.filter)?.actionView?.findViewById<View>(R.id.is_new)?.visibility = View.INVISIBLE
    }

    fun hideFilters() {
        menu?.findItem(R.id.filter)?.isVisible = false
    }

    fun showFilters() {
        menu?.findItem(R.id.filter)?.isVisible = true
    }
}
