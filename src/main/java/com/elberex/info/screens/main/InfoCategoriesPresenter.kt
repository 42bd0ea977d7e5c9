/*
 * Drives the info categories screen: it loads the category list through the interactor, keeps it
 * in categories, and reacts to row clicks, download-button clicks and dialog-button clicks. A
 * click on a row's download button stores that row in currentComponent and shows a dialog chosen
 * by the row's download status. The dialog's button then comes back through onComponentClick and
 * is resolved against the stored row by dialogsBtnActions. Download callbacks arrive only between
 * showed, which registers the presenter as a progress listener, and hided, which removes it; each
 * callback finds the matching row in categories and redraws either that row or the whole list.
 */
package com.elberex.info.screens.main

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Presenter for combining logic of categories screen
 *
 * @see InfoCategoriesAndroidView
 */
class InfoCategoriesPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean
) : ListPresenter<InfoAndroidRouter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(),
    DownloadProgressListener, CoroutineScope, OnComponentClickListener {

    /**
     * Each read builds a new Job, so every coroutine started from this context runs on the main
     * dispatcher under its own job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Analytic service for current presenter
     */
    private val analyticService = BaseApp.getApplication().assembly.getInstance(InfoAnalitycService::class.java)
    /**
     * Current screen categories list
     */
    var categories = mutableListOf<ComponentData>()

    /**
     * Target component of multiple actions
     */
    private var currentComponent: ComponentData? = null

    /**
     * Start, stop, remove and error events all go through the same asynchronous state refresh;
     * only progress edits the row directly.
     */
    override fun onStart(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        // Completion also redraws the whole list right away, without waiting for the launched
        // state refresh to finish.
        view.refreshAll()
    }

    override fun onStop(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        // Progress for a downloadable with no matching row in categories is dropped. Otherwise the
        // row's status becomes "downloading" and its count takes the progress, e.g. 42 becomes
        // 42.0f.
        getComponentForDownloadable(downloadable)?.let {
            (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status =
                "downloading"

            (it.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()

            // The interactor receives the edited row before only that row's adapter position is
            // redrawn.
            interactor.updateDownloadProgress(it)

            updateDownloadableView(it)
        }
    }

    /**
     * The queued toast comes from updateDownloadableState, when a later event moves the status
     * into "in_queue".
     */
    override fun onQueued(downloadable: Downloadable) {}

    override fun onRemove(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onError(downloadable: Downloadable, throwable: Throwable) = updateDownloadableState(downloadable)

    override fun viewCreated() {
        super.viewCreated()
        // Starts the open event and both screen-load timers; onRefresh stops them as content
        // arrives and completes.
        analyticService.sendInfoModuleOpenEvent()
        analyticService.startLoadContentScreenEvent(screen.javaClass.name)
        analyticService.startFirstLoadScreenEvent(screen.javaClass.name)
    }

    /**
     * True from the first successful emission of a refresh until that refresh completes. It makes
     * the first-load to second-load timer handover happen once per refresh, even if onSuccess
     * fires more than once.
     */
    private var contentShowed = false

    override fun showed() {
        // The list is reloaded every time the screen is shown, and download callbacks start only
        // after that reload has been requested.
        onRefresh()
        interactor.registerProgressListener(this)
    }

    /**
     * Refresh categories
     */
    override fun onRefresh() {
        analyticService.startCategoriesLoadEvent()
        val observer = MainThreadEmitBuilder<List<ComponentData>>()
            .onSuccess { data, source ->
                categories.clear()
                // The list is replaced wholesale, and getComponentForDownloadable searches this
                // copy.
                categories.addAll(data)
                view.setCategories(data)

                if (!contentShowed) {
                    contentShowed = true

                    analyticService.stopFirstLoadScreenEvent(screen.javaClass.name, source)
                    analyticService.startSecondLoadScreenEvent(screen.javaClass.name)
                }

                // When arguments are present, the row whose IdComponent id equals
                // arguments.categoryId is opened. Clearing arguments before the click keeps later
                // emissions and refreshes from opening it again. If no row matches, arguments
                // stay, and the next emission tries again.
                arguments?.let {
                    val clickingCategory =
                        categories.firstOrNull { (it.data[IdComponent::class.java] as? IdComponent)?.id == arguments?.categoryId }
                    clickingCategory?.let {
                        arguments = null
                        onCategoryClick(it)
                    }
                }

                analyticService.checkpointCategoriesLoadEvent(source.name)
            }
            .onError(InfoCategoriesPresenterOnRefreshClosure2())
            .onCompleted {
                analyticService.endCategoriesLoadEvent()

                // Reset so the next refresh again stops the first-load timer on its first
                // emission.
                contentShowed = false

                analyticService.stopSecondLoadScreenEvent(screen.javaClass.name)

                analyticService.stopLoadContentScreenEvent(screen.javaClass.name)
            }
            .build()

        interactor.getCategories(observer)
    }

    override fun hided() {
        interactor.unregisterProgressListener(this)
    }

    /**
     * Open search screen
     */
    fun onSearchClick() {
        router.startSearchScreen(InfoConstants.CATEGORY_ALL)
    }

    /**
     * Update downloadable state info after download state updated
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                // The IO work may set this value. The checks below treat it as the row's status
                // before the update, and null as unknown.
                val previous = AtomicReference<String?>()
                // Runs on the IO dispatcher and yields the updated row or null; null skips every
                // view update.
                val current = withContext(
                    Dispatchers.IO,
                    InfoCategoriesPresenterUpdateDownloadableStateComponentClosure1x1(this@InfoCategoriesPresenter, downloadable, previous)
                )

                current?.also {
                    val currentStatus = (current.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status

                    // Toast only on entering the queue, e.g. from "none" to "in_queue"; a repeated
                    // "in_queue" event stays silent.
                    if (currentStatus == "in_queue" && previous.get() != "in_queue") {
                        view.showAddedToDownloadsQueueToast()
                    }

                    // The whole list is redrawn when the status changed to or from "download",
                    // e.g. from "downloading" to "download". Other changes, such as "downloading"
                    // to "paused", or an unknown previous status redraw only the row.
                    if (previous.get() != null && previous.get() != currentStatus && (previous.get() == "download" || currentStatus == "download")) {
                        view.refreshAll()
                    } else {
                        updateDownloadableView(it)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Update downloading states for current state
     */
    internal fun updateDownloadableState(downloadableComponent: ComponentData) {
        // State is forwarded first, then progress, both for the same row.
        interactor.updateDownloadableState(downloadableComponent)
        interactor.updateDownloadProgress(downloadableComponent)
    }

    /**
     * Update view after downloading state changed
     */
    private fun updateDownloadableView(downloadableComponent: ComponentData) {
        (downloadableComponent.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
            ?.let {
                // Rows without an AdapterPositionComponent are not redrawn.
                view.refreshItem(it.position)
            }
    }

    /**
     * Handle click on downloads action button
     * according to action button current status.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        // dialogsBtnActions runs only for clicks that are not plain row clicks, and a handled
        // dialog button makes this condition false. Otherwise the row's status picks a handler; a
        // null or unlisted status does nothing.
        if (argument != ARGUMENT_ITEM_CLICK && !dialogsBtnActions(item)) {
            when ((item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status) {
                "downloading" -> onPauseDownload(item)
                "none" -> onDownloadClick(item)
                "need_update" -> onUpdateClick(item)
                "download" -> onRemoveDownload(item)
                "paused" -> onResumeDownload(item)
                "in_queue" -> onRemoveFromQueueDownload(item)
                "error_network" -> onErrorDownload(item)
                "error_no_space" -> onErrorNoSpace(item)
            }
        } else {
            // Plain row clicks and handled dialog buttons both land here. The stored row is
            // forgotten, and onCategoryClick gets the clicked data, which returns at once unless
            // it has an IdComponent.
            currentComponent = null
            onCategoryClick(item)
        }
    }

    /**
     * Resume material downloading after click.
     */
    private fun onResumeDownload(data: ComponentData) {
        // As in the other handlers, the row is stored even when the title or downloadable is
        // missing and no dialog appears. A later dialog button still acts on this row.
        currentComponent = data
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable
                ?.let {
                    view.showOnPauseClickDialog(title, it)
                }
        }
    }

    /**
     * Show error and try again on download.
     */
    private fun onErrorDownload(data: ComponentData) {
        currentComponent = data
        val downloadable = (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
        downloadable?.let {
            // The downloadable is only checked for presence; the dialog itself takes no arguments.
            view.showProblemsWithDownloadDialog()
        }
    }

    /**
     * The row is not stored here, so a button from this dialog acts on whichever row was stored
     * earlier.
     */
    private fun onErrorNoSpace(data: ComponentData) = view.showNoFreeSpaceDialog()

    /**
     * Start downloading material.
     */
    private fun onDownloadClick(data: ComponentData) {
        // A throw from the online check or the dialog call is reported as a connection error.
        try {
            if (interactor.isOnline()) {
                // The row is stored only when online, so offline clicks leave currentComponent
                // unchanged.
                currentComponent = data
                (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let {
                    // The download starts only after the user confirms the network warning.
                    it.downloadable?.let { downloadable ->
                        view.showNetworkWarningDialog { download(downloadable) }
                    }
                }
            } else {
                view.showConnectionError()
            }
        } catch (t: Throwable) {
            view.showConnectionError()
            t.printStackTrace()
        }
    }

    /**
     * Remove downloaded material from storage.
     */
    private fun onRemoveDownload(data: ComponentData) {
        currentComponent = data
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable
                ?.let {
                    view.showOnDownloadedClickDialog(title, it)
                }
        }
    }

    /**
     * Update material.
     */
    private fun onUpdateClick(data: ComponentData) {
        currentComponent = data
        (data.data[DownloadableComponent::class.java] as? DownloadableComponent)
            ?.downloadable
            ?.let {
                // Unlike the pause, resume and remove dialogs, this one needs no title.
                view.showOnUpdateClickDialog()
            }
    }

    /**
     * Pause material downloading.
     */
    private fun onPauseDownload(data: ComponentData) {
        currentComponent = data
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable
                ?.let {
                    view.showMaterialInDownloadingDialog(title)
                }
        }
    }

    /**
     * Remove material from download queue.
     */
    private fun onRemoveFromQueueDownload(data: ComponentData) {
        currentComponent = data
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable
                ?.let {
                    view.showDownloadableInQueueDialog(title)
                }
        }
    }

    /**
     * Get component data for current downloadable.
     *
     * @param downloadable Downloadable object.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        // Returns the first row whose downloadable equals the given one, or null when none
        // matches.
        return categories.find {
            (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
        }
    }

    /**
     * Download wrapper.
     *
     * @param downloadable Downloadable object.
     */
    private fun download(downloadable: Downloadable) {
        // Has the same branches as checkSizeAndDownload, but the no-space case calls
        // showNoFreeSpaceError instead of the dialog.
        if (interactor.hasFreeSpace(downloadable.size)) {
            // Only a downloadable other than the current one sends the analytics event and may
            // show the toast. The toast appears when the queue is non-empty after the call.
            if (interactor.getCurrentDownloadable() != downloadable) {
                analyticService.sendCatalogDownloadEvent()
                interactor.download(downloadable)
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            } else {
                interactor.download(downloadable)
            }
            // The state refresh runs for both branches, so the row reflects the new status.
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Open materials screen for current category.
     */
    private fun onCategoryClick(data: ComponentData) {
        // Rows without an id cannot be opened.
        val id = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // An ApiFileComponent marks an interactive catalog, which needs a downloadable and a
        // usable status. Other rows open a materials list.
        if (data.data[ApiFileComponent::class.java] is ApiFileComponent) {
            val downloadable = (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable ?: return
        val component = data.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent
        // A missing status counts as "none".
        var status = component?.status ?:
                "none"


            // Only "download" or "none" may open; e.g. "paused" or "in_queue" shows the
            // in-progress message.
            if (!listOf("download", "none").contains(status)) {
                view.showDownloadInProgressMessage()
            } else if (!interactor.hasFreeSpace(downloadable.size)) {
                view.showNoFreeSpaceError()
            } else {
                analyticService.sendInteractiveCatalogOpenEvent()
                analyticService.sendHtmlStartLearnEvent(id, (data.data[TitleComponent::class.java] as? TitleComponent)?.title)
                try {
                    // A downloaded catalog opens offline, while a "none" catalog needs the
                    // network. The space check above applies to both.
                    if (status == "download" || interactor.isOnline()) {
                        router.startInteractiveCatalogScreen(id)
                    } else
                        view.showConnectionError()

                } catch (throwable: Throwable) {
                    // Any throw from the online check or the router shows the need-to-download
                    // dialog.
                    view.showNeedDownloadDialog()
                    throwable.printStackTrace()
                }
            }
        } else {
            if (isTablet) {
                // On tablets the selection is marked in the view before the materials list opens.
                view.setSelected(data)
            }
            router.startMaterialsListScreen(id)
        }
    }

    /**
     * Handle events for all dialogs buttons.
     * Complete corresponding actions.
     * Return boolean result true if event was handled. If false - event should be passed upper.
     *
     * @param data Component data from view.
     */
    private fun dialogsBtnActions(data: ComponentData): Boolean = currentComponent?.let {
        // Without a stored row, or when the stored row has no downloadable, the button is not
        // handled and false is returned.
        val downloadable = (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
            ?: return false

        // The button's type picks an action on the stored row. Every listed branch yields Unit, so
        // let returns non-null and the function returns true; an unknown type returns false.
        when ((data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "download_first" -> {
                checkSizeAndDownload(downloadable) {
                    // "download_first" passes downloadImmediately as the callback, while
                    // "try_again" keeps the default callback.
                    interactor.downloadImmediately(downloadable)
                }
            }
            "to_storage" -> onGoToStorageCLick()
            "pause" -> getIdAndType(it) { id, type ->
                interactor.pauseDownloading(id, type)
            }
            "continue" -> onDownloadClick(it)
            "delete" -> {
                getIdAndType(it) { id, type ->
                    interactor.removeDownloading(id, type, downloadable)
                    view.showDownloadDeletedToast()
                }
                // The delete event is sent even when the row has no IdComponent and nothing is
                // removed.
                analyticService.sendCatalogDeleteEvent()
            }
            "update" -> onDownloadClick(it)
            "support" -> router.startSupportScreen()
            "to_downloads" -> onGoToDownloadsClick()
            "try_again" -> checkSizeAndDownload(downloadable)
            else -> return false
        }
    } != null

    /**
     * Get Id and Type of target component.
     *
     * @param data Target component data.
     * @param callback Callback with id and type params.
     */
    private fun getIdAndType(data: ComponentData, callback: (id: Int, type: String) -> Unit) {
        (data.data[IdComponent::class.java] as? IdComponent)?.let {
            // The type is always "info"; rows without an IdComponent skip the callback.
            callback(it.id, "info")
        }
    }

    /**
     * Check free space.
     * If there is no enough space, show dialog message. Else - download material or add to queue.
     *
     * @param downloadable Downloadable to download.
     * @param callback Callback to download or download_first command.
     */
    private fun checkSizeAndDownload(
        downloadable: Downloadable,
        callback: () -> Unit = InfoCategoriesPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            // The current downloadable still runs the callback but sends no analytics event and
            // shows no toast.
            if (interactor.getCurrentDownloadable() != downloadable) {
                analyticService.sendCatalogDownloadEvent()
                callback()
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            } else {
                callback()
            }
            // Refreshing state in both branches keeps the row in step with whatever the callback
            // changed.
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Go to storage manage screen.
     */
    private fun onGoToStorageCLick() {
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal storage settings from the view's activity with request code 0.
        ActivityCompat.startActivityForResult(view.activity, intent, 0, null)
    }

    /**
     * Open downloads screen.
     */
    private fun onGoToDownloadsClick() {
        // The launcher is resolved from the application assembly on every click.
        val profileLauncher =
            BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
        profileLauncher.startDownloadsScreen()
    }

    companion object {
        /**
         * The argument value that onComponentClick treats as a plain row click rather than a
         * download or dialog button.
         */
        const val ARGUMENT_ITEM_CLICK = "argument_item_click"
    }
}
