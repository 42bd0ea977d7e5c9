/*
 * Drives the downloads list screen: it loads download entries on the IO dispatcher, shows storage
 * usage, applies the user's filters and passes the grouped items to the view. While the screen is
 * shown it receives download callbacks. Progress patches one row in place, and a move into or out
 * of the downloaded state reloads the whole list. A click either carries an action argument
 * (cancel all, delete all, delete one item, open details) or opens a dialog chosen by the item's
 * status after storing the item in currentComponent. The next click, on a dialog option, is
 * applied to that stored item by handleDialogAction. Coroutines run on the main dispatcher under
 * one supervisor job, and its children are cancelled when the screen hides.
 */
package com.elberex.profile.screens.downloads

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts at once as the list presenter, the download progress listener, the click listener for list
 * components and the coroutine scope for its own background work.
 */
class DownloadsPresenter : ListPresenter<ProfileAndroidRouter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(), DownloadProgressListener, OnComponentClickListener, CoroutineScope {

    /**
     * Full, unfiltered list that each refresh replaces; lookups by downloadable and the delete-all
     * size sum read this list, not the filtered one.
     */
    private val downloads: MutableList<ComponentData> = ArrayList()
    /**
     * Item whose dialog is open; the on* dialog helpers set it, and onComponentClick clears it
     * once handleDialogAction reports the option as handled.
     */
    private var currentComponent: ComponentData? = null
    private val analyticService: ProfileAnalyticService = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)
    private val memoryService: MemoryService = BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    /**
     * Indexed in parallel with filters; invalidateFilters always rebuilds both together so their
     * sizes match.
     */
    private var filterSelection: BooleanArray = booleanArrayOf()
    private var filters: List<FilterItem> = listOf()

    internal var filteredDownloads = listOf<ComponentData>()
    /**
     * onRemove ignores removal callbacks while either of these two flags is false.
     */
    internal var cancelAllAvailable = true
    internal var removeAllAvailable = true

    /**
     * A supervisor job keeps one failing child from cancelling its siblings, and hided cancels
     * only the children, so the scope can launch again when the screen is shown again.
     */
    private val job = SupervisorJob()

    /**
     * Each access builds a fresh context, so launches run on the main thread and are children of
     * the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Start and stop only reload that item's state; completion also reloads the whole list so the
     * item can change group.
     */
    override fun onStart(downloadable: Downloadable) = updateDownloadableState(downloadable)
    override fun onQueued(downloadable: Downloadable) = Unit
    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        onRefresh()
    }

    override fun onStop(downloadable: Downloadable) = updateDownloadableState(downloadable)

    /**
     * Progress for a downloadable that is not in the list is ignored.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        val component = getComponentForDownloadable(downloadable) ?: return
        val downloadStatus = component.get<DownloadStatusStringComponent>()
        // While the stored status still says "in_queue", the row is not patched; a full reload
        // fetches fresh state instead.
        if (downloadStatus?.status == "in_queue") {
            onRefresh()
            return
        }
        val downloadStatusStringComponent = component.get<DownloadStatusStringComponent>()
        // Otherwise the status is forced to "downloading", the progress is stored and saved
        // through the interactor, and only that adapter row is redrawn.
        downloadStatusStringComponent?.status = "downloading"
        component.get<ProgressComponent>()?.count = progress.toFloat()
        interactor.updateDownloadProgress(component)
        updateDownloadableView(component)
    }

    override fun onRemove(downloadable: Downloadable) {
        if (!removeAllAvailable || !cancelAllAvailable)
            return
        updateDownloadableState(downloadable)
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    /**
     * The list is loaded first, and only then does the presenter register for download callbacks.
     */
    override fun showed() {
        super.showed()
        onRefresh()
        interactor.registerDownloadsListener(this)
    }

    override fun hided() {
        super.hided()
        // Cancels pending refresh and state coroutines so they cannot update the view after the
        // screen is hidden.
        coroutineContext.cancelChildren()
        interactor.unregisterDownloadsListener(this)
    }

    override fun onRefresh() {
        super.onRefresh()
        try {
            launch(coroutineContext) {
                // Entries are built on the IO dispatcher, and the shared list is replaced back on
                // the main thread, so the list is only mutated from the main thread.
                val downloads = withContext(Dispatchers.IO, DownloadsPresenterOnRefreshDownloadsTempClosure1x1(this@DownloadsPresenter))
                this@DownloadsPresenter.downloads.clear()
                this@DownloadsPresenter.downloads.addAll(downloads)
                val (availableSpace, totalSpace) = memoryService.getStorageInfo()
                val occupiedSpace = interactor.getDownloadsInQueueSize()
                // Space already claimed by queued downloads counts as used. Example: 40 GB
                // available, 10 GB queued and 100 GB total give 30 GB free and a bar at 100 - 30 =
                // 70.
                val freeSpace = availableSpace - occupiedSpace
                view.updateFreeAndTotalSpace(
                        FileSizeUtils.readableFileSizeAdvertised(freeSpace, BaseApp.getApplication().assembly.getInstance(StringProvider::class.java).sizeUnitList),
                        FileSizeUtils.readableFileSizeAdvertised(totalSpace, BaseApp.getApplication().assembly.getInstance(StringProvider::class.java).sizeUnitList))
                view.updateProgressbar(100 - (freeSpace.toFloat() * 100 / totalSpace.toFloat()).toInt())
                // Filters must be rebuilt before the items, because invalidateViewItems reads both
                // filters and filterSelection.
                invalidateFilters(this@DownloadsPresenter.downloads)
                invalidateViewItems(this@DownloadsPresenter.downloads)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Remembers the old selection keyed by filter, fetches the filters for the new list and
     * restores each old choice onto the new filter with the same moduleId and type. New filters
     * start unselected, and choices for filters that disappeared are dropped.
     */
    private fun invalidateFilters(downloads: List<ComponentData>) {
        val filterSelectionHash = filters.mapIndexed { i, item -> item to filterSelection[i] }.toMap()
        filters = interactor.getFilters(downloads)
        filterSelection = BooleanArray(filters.size)
        filterSelectionHash.forEach { (k, v) ->
            val index = filters.indexOfFirst { it.moduleId == k.moduleId && it.type == k.type }
            if (index != -1)
                filterSelection[index] = v
        }

    }

    /**
     * An item stays when no filter is selected, or when the first filter that matches it is
     * selected. An item with no module, or module -1, matches filters of any module.
     */
    private fun invalidateViewItems(downloads: List<ComponentData>) {
        val filteredDownloads = downloads.filter {
            val contentType = it.get<TypeStringComponent>()?.type ?: ""
            val moduleId = it.get<ModuleComponent>()?.moduleId
            // info filters match on module only, the others also need the content type
            filters.indexOfFirst { filter ->
                (filter.type == "info" || filter.type == "info_material" || filter.type == contentType)
                        && moduleId?.takeIf { item -> item != -1 }?.let { item -> filter.moduleId == item } != false
            }.let { index ->
                !filterSelection.any { item -> item } || (index != -1 && filterSelection[index])
            }
        }

        if (filterSelection.any { item -> item })
            view.setFilterActive()
        else view.setFilterNotActive()
        if (filters.isNotEmpty()) view.showFilters() else view.hideFilters()

        this@DownloadsPresenter.filteredDownloads = filteredDownloads

        // The downloading group and the downloaded group are built from the filtered items;
        // listOfNotNull drops a group the interactor returns as null.
        view.setDownloads(listOfNotNull(interactor.getDownloadingGroup(filteredDownloads), interactor.createDownloadedGroup(filteredDownloads)))
    }

    /**
     * Matches by equality of the Downloadable and returns null when no entry carries it.
     */
    internal fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        return downloads.firstOrNull { it.get<DownloadableComponent>()?.downloadable == downloadable }
    }

    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                // An AtomicReference is handed to the IO closure, and the status it holds
                // afterwards is compared with the new status once back on the main thread.
                val prevState = AtomicReference<String?>()
                val componentData = withContext(Dispatchers.IO, DownloadsPresenterUpdateDownloadableStateComponentClosure1x1(this@DownloadsPresenter, downloadable, prevState))
                componentData?.let {
                    val downloadStatus = componentData.get<DownloadStatusStringComponent>()
                    val componentStatus = downloadStatus?.status
                    // Example: "downloading" to "download" triggers a full reload, while
                    // "downloading" to "paused" only redraws the row. If no previous status is
                    // held, the row is redrawn.
                    if (prevState.get() != null && prevState.get() != componentStatus && (prevState.get() == "download"
                                    || componentStatus == "download" || componentStatus == "none")) {
                        // a change into or out of the downloaded state reloads the whole list
                        onRefresh()
                        return@launch
                    }
                    updateDownloadableView(componentData)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for an item that carries no downloadable.
     */
    fun onRemoveItemFromComponentData(componentData: ComponentData) {
        componentData.get<DownloadableComponent>()?.downloadable?.also { downloadable ->
            onRemoveContent(componentData, downloadable)
        }
    }

    /**
     * Action arguments are handled first and each returns; a null or unrecognised argument falls
     * through to the dialog and status handling at the end.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument != null)
            when (argument) {
                ActionCancelAll -> {
                    // Cancelling every download only starts after the user confirms in the dialog.
                    view.showCancelDownloadsDialog { this.onCancelAllClick() }
                    return
                }
                ActionDeleteAll -> {
                    this.onRemoveAll(item)
                    return
                }
                actionDeleteItem -> {
                    onRemoveItemFromComponentData(item)
                    return
                }
                actionGoToDetails -> {
                    // Opening details is skipped for dialog items and for entries missing an id, a
                    // type or a status; a deleted entry only shows a toast.
                    if (item.get<IsDialogComponent>() == null) {
                        val id = item.get<IdComponent>()?.id
                        val type = item.get<TypeStringComponent>()?.type
                        if (id == null || type == null)
                            return
                        when (item.get<DownloadStatusStringComponent>()?.status ?: return) {
                            "deleted" -> {
                                view.showMaterialUnavailableToast(item)
                                return
                            }
                        }
                        when (type) {
                            "info" -> {
                                val moduleId = item.get<ModuleComponent>()?.moduleId ?: return
                                // Info categories open in interactive mode when the item carries
                                // IsInteractiveComponent.
                                if (item.contains(IsInteractiveComponent)) {
                                    router.startInfoCategoryScreen(moduleId, id, true)
                                    return
                                }
                                router.startInfoCategoryScreen(moduleId, id, false)
                                return
                            }
                            "info_material" -> {
                                val moduleId = item.get<ModuleComponent>()?.moduleId ?: return
                                // A material opens inside its info category, and nothing opens if
                                // no category is found for the id.
                                val infoCategoryId = interactor.getInfoCategoryByMaterialId(id) ?: return
                                router.startInfoMaterialScreen(moduleId, infoCategoryId, id)
                                return
                            }
                            "tests" -> {
                                val moduleId = item.get<ModuleComponent>()?.moduleId ?: return
                                router.startTestScreen(moduleId, id)
                                return
                            }
                            "interviews" -> {
                                val moduleId = item.get<ModuleComponent>()?.moduleId ?: return
                                router.startSurveyScreen(moduleId, id)
                                return
                            }
                            "learning_programs" -> {
                                val moduleId = item.get<ModuleComponent>()?.moduleId ?: return
                                router.startLearningProgramScreen(moduleId, id)
                                return
                            }
                        }
                    }
                    return
                }
            }
        // If a dialog is pending and this click is one of its handled options, the pending item is
        // cleared. Otherwise the item's status picks which dialog to open, and other statuses do
        // nothing.
        if (!handleDialogAction(item))
            when (item.get<DownloadStatusStringComponent>()?.status) {
                "downloading" -> onPauseDownload(item)
                "error_network" -> onProblemWithDownload(item)
                "paused" -> onResumeClick(item)
                "need_update" -> onUpdateClick(item)
                "in_queue" -> onRemoveFromQueueDownload(item)
                "download" -> onRemoveDownload(item)
                "error_no_space" -> onNoSpace(item)
            }
        else currentComponent = null
    }

    /**
     * Runs the cancel-all work through runCoroutine, with separate closures for the work, the
     * error case and completion.
     */
    private fun onCancelAllClick() {
        runCoroutine<Unit> {
            execute(DownloadsPresenterOnCancelAllClickClosure1x1(this@DownloadsPresenter))
            onError(DownloadsPresenterOnCancelAllClickClosure1x2())
            onCompleted(DownloadsPresenterOnCancelAllClickClosure1x3(this@DownloadsPresenter))
        }
    }

    /**
     * Reached from the "delete_all" dialog option handled in handleDialogAction.
     */
    private fun onDeleteAllClick() {
        runCoroutine<Unit> {
            execute(DownloadsPresenterOnDeleteAllClickClosure1x1(this@DownloadsPresenter))
            onCompleted(DownloadsPresenterOnDeleteAllClickClosure1x2(this@DownloadsPresenter))
        }
    }


    /**
     * This helper and the dialog helpers below it store the clicked item before opening their
     * dialog, so the chosen option can be applied to it later.
     */
    private fun onProblemWithDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showErrorProblemsWithDownloadDialog()
    }

    private fun onUpdateClick(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showOnNeedUpdateDialog()
    }

    private fun onNoSpace(item: ComponentData) {
        currentComponent = item
        view.showErrorNoSpaceDialog()
    }

    private fun onRemoveAll(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        // Adds up the sizes of entries whose status is one of the interactor's downloaded
        // statuses; an entry without a downloadable counts 0, and no match gives 0. Example: sizes
        // 100 and 250 give 350.
        val downloadable = downloads
                .filter {
                    interactor.downloadedStatus.contains(it.get<DownloadStatusStringComponent>()?.status)
                }.takeIf { it.isNotEmpty() }?.sumOf {
                    val downloadableObject = it.get<DownloadableComponent>()?.downloadable
                    downloadableObject?.size ?: 0L
                } ?: 0L
        view.showDeleteAllMaterialsDialog(downloadable)
    }

    private fun onResumeClick(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showOnPauseClickDialog(currentComponent.get<TitleComponent>()?.title ?: "")
    }

    private fun onRemoveDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        // With no downloadable, no dialog opens, but the item is already stored as pending.
        val downloadable = currentComponent.get<DownloadableComponent>()?.downloadable ?: return
        view.showOnDownloadedClickDialog(currentComponent.get<TitleComponent>()?.title ?: "", downloadable)
    }

    private fun onPauseDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showOnDownloadingClickDialog(currentComponent.get<TitleComponent>()?.title ?: "")
    }

    private fun onRemoveFromQueueDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showRemoveFromQueueDialog(currentComponent.get<TitleComponent>()?.title ?: "")
    }

    /**
     * Calls back only when both id and type are present; otherwise the action is silently skipped.
     */
    private fun getIdAndType(item: ComponentData, callback: (Int, String) -> Unit) {
        val id = item.get<IdComponent>()?.id
        val type = item.get<TypeStringComponent>()?.type
        if (id != null && type != null)
            callback.invoke(id, type)
    }

    /**
     * With enough free space, the download callback always runs. The start analytics event is sent
     * only when this is not the interactor's current downloadable, and the list reloads
     * afterwards. Without space, a dialog shows and nothing downloads.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable, callback: () -> Unit = DownloadsPresenterCheckSizeAndDownloadClosure(this, downloadable)) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            val currentDownloadable = this.interactor.getCurrentDownloadable()
            if (currentDownloadable == downloadable)
                callback.invoke()
            else {
                analyticService.sendStartDownloadProgramEvent()
                callback.invoke()
            }
            onRefresh()
        } else view.showNoFreeSpaceDialog()
    }

    /**
     * Saves both the state and the progress of the item through the interactor.
     */
    internal fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Only items that carry an adapter position can be redrawn; others wait for the next full
     * reload.
     */
    private fun updateDownloadableView(componentData: ComponentData) {
        val position = componentData.get<AdapterPositionComponent>()
        if (position != null)
            view.refreshItem(position.position)
    }

    /**
     * item is the clicked dialog option, and its type string names the option. The method returns
     * true only when the pending item has a downloadable and the option is one of the names
     * listed.
     */
    private fun handleDialogAction(item: ComponentData): Boolean {


        val currentComponent = this.currentComponent ?: return false


        var res = false
        var handled = false
        val downloadable = currentComponent.get<DownloadableComponent>()?.downloadable

        if (downloadable != null) {
            res = true
            handled = true
            when (item.get<TypeStringComponent>()?.type) {
                "delete" -> getIdAndType(currentComponent) { id, type ->
                    interactor.removeDownloading(id, type, downloadable)
                    view.showDeleteDownloadToast()
                }
                "pause" -> getIdAndType(currentComponent) { id, type -> interactor.pauseDownloading(id, type) }
                "try_again" -> checkSizeAndDownload(downloadable)
                "continue" -> checkSizeAndDownload(downloadable)
                "hd" -> if (downloadable is QualityDownloadable) {
                    downloadable.quality = "hd"
                    checkSizeAndDownload(downloadable)
                }
                "cd" -> if (downloadable is QualityDownloadable) {
                    downloadable.quality = "sd"
                    checkSizeAndDownload(downloadable)
                }
                "support" -> router.startSupportScreen()
                "to_storage" -> onGoToStorageClick()
                "to_downloads" -> onGoToDownloadsClick()
                "download_first" -> checkSizeAndDownload(downloadable, callback = {
                    interactor.downloadImmediatly(downloadable)
                })
                "update" -> checkSizeAndDownload(downloadable, callback = {
                    interactor.download(downloadable)
                    onRefresh()
                })
                else -> res = false
            }

        }
        // "delete_all" is only looked at when the pending item has no downloadable, and the method
        // still returns false for it.
        if (!handled) {
            when (item.get<TypeStringComponent>()?.type) {
                "delete_all" -> onDeleteAllClick()
                else -> return false
            }
        }

        return res
    }

    /**
     * Removes the download, then sends a delete analytics event only for learning programs and
     * info materials.
     */
    private fun onRemoveContent(data: ComponentData, downloadable: Downloadable) {
        getIdAndType(data) { id, contentType ->
            interactor.removeDownloading(id, contentType, downloadable)
            if (contentType == "learning_programs") {
                analyticService.sendDeleteProgramEvent()
            } else if (contentType == "info_material") {
                analyticService.sendDeleteInfoMaterialEvent()
            }
        }
    }

    private fun onGoToStorageClick() {
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal storage settings, using request code 0.
        ActivityCompat.startActivityForResult(view.activity, intent, 0, null)
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    /**
     * The dialog receives the live selection array. The first callback puts back the copy taken
     * before the dialog opened, and the second clears a fully selected array to the no-filter
     * state before reloading.
     */
    fun onFilterClick() {
        val selectionCopy = filterSelection.clone()
        view.showFilterDialog(
                filters,
                filterSelection,
                { filterSelection = selectionCopy },
                {
                    if (filterSelection.all { it })
                        filterSelection.fill(false)
                    onRefresh()
                }
        )
    }

    /**
     * Action arguments compared in onComponentClick.
     */
    companion object {
        const val ActionCancelAll = "action_cancel_all"
        const val ActionDeleteAll = "action_delete_all"
        const val actionDeleteItem = "action_delete_item"
        const val actionGoToDetails = "action_go_to_details"
    }

}
