/*
 * Shows a category's materials grouped into sections and handles their favorite and download
 * actions. While the screen is shown, it listens on the event bus for sync completion and favorite
 * changes and receives download progress from the interactor; hided removes all three listeners.
 * reloadData asks the interactor for subcategories and hands the result to a success closure.
 * Download callbacks find the matching item in materials by its Downloadable, update its
 * components, then refresh one adapter row or the whole list, and then the menu. Each dialog
 * handler first stores the tapped item in currentComponent, and dialogsBtnActions later acts on
 * that stored item according to the type string of the button that was pressed.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.InfoEvents
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.RedirectToHtmlException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The class is open, and reloadData checks whether the instance is a SearchPresenter to choose the
 * view type. Analytics go through both the injected analitycService and analyticService, which is
 * looked up from the app assembly.
 */
open class MaterialsPresenter @Inject constructor(
        private val eventBus: AppEventBus,
        val analitycService: InfoAnalitycService,
        @IsTablet val isTablet: Boolean,
        configurationManager: ConfigurationManager) :
        BaseDetailsPresenter<InfoAndroidRouter, AbstractMaterialsView<*>, MaterialsInteractor, MaterialsArguments>(),
        AppEventListener,
        OnComponentClickListener,
        OnFavoriteClick,
        CoroutineScope,
        DownloadProgressListener {

    var category: InfoCategory? = null
    /**
     * Reset to false in the reload completion callback.
     */
    var contentShowed: Boolean = false

    /**
     * The item that the most recently opened download dialog refers to. It stays null until one of
     * the dialog handlers runs, and while it is null dialogsBtnActions does nothing and returns
     * false.
     */
    private var currentComponent: ComponentData? = null
    /**
     * Holds -1 until viewCreated copies arguments.materialId into it; onSearchClick forwards it to
     * the search screen.
     */
    private var selectedMaterialId: Int = -1

    /**
     * Maps each section header to its items. The favorite, progress and bulk-action lookups
     * flatten only the values, so a header is never matched. It starts empty, so those lookups
     * find nothing until it is filled.
     */
    var materials: Map<ComponentData, List<ComponentData>> = HashMap()
    /**
     * Read once, at construction, and passed to getSubCategories on every reload.
     */
    private val minimalVisibleItems: Int = configurationManager.getConfiguration().minSectionCount
    val analyticService: InfoAnalitycService = BaseApp.getApplication().getAssembly().getInstance(InfoAnalitycService::class.java)

    /**
     * Among the shown methods, only onDownloadAllClick reads this list, and it is kept separately
     * from materials.
     */
    val materialsValueList = mutableListOf<ComponentData>()

    /**
     * Coroutines launched from this presenter run on the main dispatcher, so the view calls inside
     * them happen on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Applies favorite changes broadcast on the bus, including the ones onFavoriteClick fires
     * itself. It is registered in showed and removed in hided.
     */
    private val favoriteListener = object : FavoriteListener() {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            // Searches only the items, not the section keys, for a matching IdComponent id. The
            // first match wins, and if nothing matches the event is ignored.
            materials.values.flatten().firstOrNull {
                (it.data[IdComponent::class.java] as? IdComponent)?.id == materialId
            }?.let {
                // Sets the marker to the broadcast value rather than flipping it, so the result
                // does not depend on the item's current state.
                if (isFavorite) {
                    it += IsFavoriteComponent
                } else {
                    it -= IsFavoriteComponent
                }
                (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { component ->
                    view.refreshItem(component.position)
                }
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        selectedMaterialId = arguments.materialId
        // Starts two screen-load timers keyed by the screen's class name. The reload completion
        // callback later stops the content timer along with a second-load timer.
        analyticService.startLoadContentScreenEvent(screen.javaClass.name)
        analyticService.startFirstLoadScreenEvent(screen.javaClass.name)
    }

    /**
     * Mirrors showed: both bus listeners and the progress listener are removed, so bus events and
     * download callbacks stop reaching a hidden screen.
     */
    override fun hided() {
        eventBus.removeListener(favoriteListener)
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    override fun showed() {
        with(eventBus) {
            // This event is fired before this presenter adds itself as a listener.
            fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
            addListener(this@MaterialsPresenter)
            addListener(favoriteListener)
        }

        // The listeners are registered before the base showed runs, so events fired from then on
        // reach this presenter.
        super.showed()

        // On tablets, restores the expanded sections that saveExpandedState stored in the router.
        if (isTablet) {
            view.setExpanded(router.materialsExpandedItems)
        }
        // Download callbacks arrive only between this call and hided.
        interactor.registerProgressListener(this)
    }

    /**
     * Only SyncDone is handled, and it triggers a full reload; every other event is ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> reloadData()
            else -> Unit
        }
    }


    /**
     * Returns true without fetching anything. The actual fetch happens in reloadData, which
     * receiveData, onRefreshClick and SyncDone call.
     */
    override fun loadData() = true

    override fun reloadData() {
        analitycService.startMaterialsLoadEvent()

        // CATEGORY_ALL becomes a null id; any other id is passed through unchanged.
        val categoryId: Int? = if (arguments.categoryId == InfoConstants.CATEGORY_ALL) null else arguments.categoryId
        // SearchPresenter subclasses get SEARCH_VIEW, which skips the subcategory request in this
        // method entirely.
        val viewType = if (this is SearchPresenter) MaterialsInteractor.SEARCH_VIEW else MaterialsInteractor.CATEGORY_VIEW

        // With SEARCH_VIEW, no callback runs, so the progress fade and end-of-load analytics below
        // never fire.
        if (viewType != MaterialsInteractor.SEARCH_VIEW) {
            // The success closure receives the category together with the section map, while the
            // error and completion handlers are written inline here.
            interactor.getSubCategories(
                    id = categoryId,
                    minimalVisibleItems = minimalVisibleItems,
                    type = viewType,
                    listener = MainThreadEmitBuilder<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>()
                            .onSuccess(MaterialsPresenterReloadDataClosure(viewType, this))
                            .onError { e ->
                                if (e is RedirectToHtmlException) {
                                    // A redirect error replaces this screen with the interactive
                                    // catalog screen for the same category id.
                                    router.replaceInteractiveCatalogScreen(arguments.categoryId)
                                } else {
                                    // Any other error is only printed.
                                    e.printStackTrace()
                                }
                            }
                            .onCompleted {
                                // Hides the progress indicator and ends the timers started in
                                // viewCreated and at the top of this method.
                                view.fadeOutProgress()
                                analitycService.endMaterialsLoadEvent()
                                contentShowed = false

                                analyticService.stopSecondLoadScreenEvent(screen.javaClass.name)
                                analyticService.stopLoadContentScreenEvent(screen.javaClass.name)
                            }
                            .build()
            )
        }
    }

    /**
     * Builds the options menu from a snapshot of the current materials. Each flag is true when at
     * least one item has one of the queried statuses.
     */
    fun onMenuPrepared() {
        val files = materials

        view.setUpMenu(
                totalSize = interactor.getTotalSizeMB(files),
                isShowDownloadAll = isShowDownloadAll(files),
                isShowCancelAll = isShowCancelAll(files),
                isShowDeleteDownloads = isShowDeleteDownloads(files)
        )
    }

    /**
     * For example, a single paused item enables Download all and Delete downloads, but not Cancel
     * all.
     */
    private fun isShowDownloadAll(files: Map<ComponentData, List<ComponentData>>): Boolean =
            interactor.hasWithNeedDownloadStatusMaterials(files)
                    || interactor.hasWithPausedStatusMaterials(files)
                    || interactor.hasWithNeedUpdateStatusMaterials(files)
                    || interactor.hasWithErrorStatusMaterials(files)

    /**
     * An item in the error state counts toward all three flags.
     */
    private fun isShowCancelAll(files: Map<ComponentData, List<ComponentData>>): Boolean =
            interactor.hasWithDownloadingStatusMaterials(files)
                    || interactor.hasWithInQueueStatusMaterials(files)
                    || interactor.hasWithErrorStatusMaterials(files)

    /**
     * Any item that is downloaded, or that has a download in progress, queued, paused or failed,
     * enables deletion.
     */
    private fun isShowDeleteDownloads(files: Map<ComponentData, List<ComponentData>>): Boolean =
            interactor.hasWithDownloadedStatusMaterials(files)
                    || interactor.hasWithDownloadingStatusMaterials(files)
                    || interactor.hasWithInQueueStatusMaterials(files)
                    || interactor.hasWithPausedStatusMaterials(files)
                    || interactor.hasWithErrorStatusMaterials(files)

    /**
     * Hides the switch layout before navigating back.
     */
    fun onBackPressed() {
        view.hideSwitchLayout()
        router.back()
    }

    /**
     * Toggles the favorite locally, refreshes the row and broadcasts the change, and only then
     * persists it on IO. While the screen is shown, the broadcast also reaches favoriteListener,
     * which applies the same state again.
     */
    override fun onFavoriteClick(data: ComponentData, position: Int) {
        launch {
            // Sent on every tap, whether the favorite is being added or removed.
            analitycService.sendAddToFavoriteEvent()
            (data.data[IdComponent::class.java] as? IdComponent)?.let { component ->
                val isFavorite: Boolean

                // Whether IsFavoriteComponent is present decides the direction: if present, the
                // favorite is removed; if absent, it is added.
                if ((data.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null) {
                    data -= IsFavoriteComponent
                    isFavorite = false
                    view.showFavoriteRemovedMessage()
                } else {
                    data += IsFavoriteComponent
                    isFavorite = true
                    view.showFavoriteAddedMessage()
                }
                view.refreshItem(position)
                eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(component.id, isFavorite))

                // Runs after the UI has already changed; the closure receives the id component and
                // the new state.
                withContext(Dispatchers.IO, MaterialsPresenterOnFavoriteClickClosure1x1x1(this@MaterialsPresenter, component, isFavorite))
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Runs as a main-dispatcher coroutine whose closure receives the click argument, this
        // presenter and the item.
        launch(block = MaterialsPresenterOnComponentClickClosure(argument, this, item))
    }

    fun onRefreshClick() = reloadData()

    fun onSearchClick() {
        // Passes the loaded materials and the current scroll offset so the search screen can start
        // from them, with an empty list as the last argument.
        router.startSearchScreen(
                arguments.categoryId,
                selectedMaterialId,
                materials,
                view.getOffset(),
                emptyList()
        )
    }

    override fun receiveData() = reloadData()

    fun getTitle(): String {
        // The name is resolved from the raw argument id, so CATEGORY_ALL is passed as is.
        return interactor.getCategoryName(arguments.categoryId)
    }

    fun saveExpandedState(expanded: List<ComponentData>) {
        // Kept in the router so the expansion state outlives the view; showed reads it back only
        // on tablets.
        router.materialsExpandedItems = expanded
    }

    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        // A finished download redraws every row, not just one.
        view.refreshAll()
    }

    /**
     * Queueing causes no UI change here; the in-queue toast comes from updateDownloadableState
     * when a status changes to in_queue.
     */
    override fun onQueued(downloadable: Downloadable) {}

    override fun onRemove(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        // Updates the item in memory: the status becomes "downloading" and the progress is stored
        // as a float, so 42 becomes 42.0f. Then the interactor records the progress and the row is
        // redrawn. A downloadable that is not in materials is ignored.
        getComponentForDownloadable(downloadable)?.let {
            (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = "downloading"
            (it.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()

            interactor.updateDownloadProgress(it)
            updateDownloadableView(it)
        }
    }

    /**
     * Errors, starts and stops all go through the same state refresh.
     */
    override fun onError(downloadable: Downloadable, throwable: Throwable) = updateDownloadableState(downloadable)

    override fun onStart(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onStop(downloadable: Downloadable) = updateDownloadableState(downloadable)

    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(context = coroutineContext) {
                // filled in the background with the status the component had before the update
                val previousStatus = AtomicReference<String?>(null)

                // The IO closure returns the updated component, or null, in which case the row
                // logic is skipped. An AtomicReference carries the earlier status from the IO
                // thread back to this main-thread code.
                withContext(Dispatchers.IO, MaterialsPresenterUpdateDownloadableStateComponentClosure1x1(this@MaterialsPresenter, downloadable, previousStatus))?.let {

                    val status = (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                    // The toast appears only on entering the queue: "paused" to "in_queue" shows
                    // it, but "in_queue" to "in_queue" does not.
                    if (status == "in_queue" && previousStatus.get() != "in_queue") view.showAddedToDownloadsQueueToast()

                    // The whole list is redrawn when the status really changes and either side is
                    // "download". For example, "downloading" to "download" redraws everything,
                    // while "in_queue" to "downloading", or a null previous status, redraws one
                    // row.
                    if (previousStatus.get() != null && (previousStatus.get() != status) &&
                            (previousStatus.get() == "download" || status == "download")) {
                        view.refreshAll()
                    } else {
                        updateDownloadableView(it)
                    }
                }

                // The menu is recomputed after every state update, including when the closure
                // returned null.
                val files = materials
                view.setUpMenu(
                        totalSize = interactor.getTotalSizeMB(files),
                        isShowDownloadAll = isShowDownloadAll(files),
                        isShowCancelAll = isShowCancelAll(files),
                        isShowDeleteDownloads = isShowDeleteDownloads(files)
                )
            }
        } catch (it: Throwable) {
            it.printStackTrace()
        }
    }

    /**
     * Writes the state and progress of a component that has already been edited through the
     * interactor, without touching the view; onCancelAllClick uses it.
     */
    internal fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Items without an adapter position are not redrawn.
     */
    private fun updateDownloadableView(data: ComponentData) {
        (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                ?.position
                ?.let {
                    view.refreshItem(it)
                }
    }

    fun onResumeDownload(item: ComponentData) {
        // Each dialog handler stores the item first so that dialogsBtnActions can act on it later.
        // The dialog opens only if the required components are present.
        currentComponent = item

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnPauseClickDialog(title, downloadable)
            }
        }
    }

    fun onErrorDownload(item: ComponentData) {
        currentComponent = item

        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
            view.showProblemsWithDownloadDialog()
        }
    }

    fun onErrorNoSpace(item: ComponentData) {
        // Does not set currentComponent, so a later dialog button acts on whichever item was
        // stored before.
        view.showNoFreeSpaceDialog()
    }

    fun onDownloadClick(item: ComponentData) {

        try {
            // The online check comes before the item is stored, so a tap while offline leaves
            // currentComponent unchanged.
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            currentComponent = item

            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showNetworkWarningDialog { download(downloadable) }
            }
            // Sent even if the warning dialog is dismissed or the item has no downloadable.
            analitycService.sendDownloadMaterialEvent()
        } catch (it: Throwable) {
            // Any throwable, including one from isOnline, is shown to the user as a connection
            // error.
            view.showConnectionError()
            it.printStackTrace()
        }
    }

    fun onRemoveDownload(item: ComponentData) {
        currentComponent = item

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnDownloadedClickDialog(title, downloadable)
            }
        }
        // Sent when the dialog opens, before any deletion is confirmed.
        analitycService.sendDeleteMaterialEvent()
    }

    fun onUpdateClick(item: ComponentData) {
        currentComponent = item

        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
            view.showOnUpdateClickDialog()
        }
    }

    fun onPauseDownload(item: ComponentData) {
        currentComponent = item

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
                view.showMaterialInDownloadingDialog(title)
            }
        }
    }

    fun onRemoveFromQueueDownload(item: ComponentData) {
        currentComponent = item

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
                view.showDownloadableInQueueDialog(title)
            }
        }
    }

    /**
     * Linear search by Downloadable equality. The first match wins, and the result is null if the
     * downloadable is not in the loaded sections.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? =
            materials.values.flatten().asSequence().firstOrNull { data ->
                (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
            }

    /**
     * Both branches start the download. The toast appears only when the item is not the current
     * download and the queue is not empty afterwards. If there is not enough space, only the error
     * is shown and nothing is queued.
     */
    private fun download(downloadable: Downloadable) {

        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                interactor.download(downloadable)
            } else {
                interactor.download(downloadable)
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Like download but without the per-item toast; onDownloadAllClick shows a single toast at the
     * end instead.
     */
    private fun downloadWithoutToast(downloadable: Downloadable) {

        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                interactor.download(downloadable)
            } else {
                interactor.download(downloadable)
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The downloadable comes from the stored currentComponent, while the type comes from the
     * pressed button item. Returns true only for a recognised type; an unknown type, or a stored
     * item with no downloadable, returns false.
     */
    fun dialogsBtnActions(item: ComponentData): Boolean {
        var result = false

        (currentComponent?.data?.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.let { downloadable ->

            val type: TypeStringComponent? = item.data[TypeStringComponent::class.java] as? TypeStringComponent

            when (type?.type) {
                "download_first" -> {
                    // Passes a callback that puts this item ahead of the queue, instead of using
                    // the default closure.
                    checkSizeAndDownload(downloadable) {
                        interactor.downloadImmediately(downloadable)
                    }
                    result = true
                }

                "pause" -> { // не удаляем материал из очереди а ставим на паузу
                    getIdAndType(currentComponent!!) { id, type ->
                        interactor.pauseDownloading(id, type)
                    }
                    result = true
                }

                "continue" -> { //продолжить\повторить скачивание
                    // Both continue and update go back through onDownloadClick, so the online
                    // check and the network warning run again.
                    onDownloadClick(currentComponent!!)
                    result = true
                }

                "delete" -> {
                    // The delete toast appears only if the item has an IdComponent, while the
                    // analytics event is sent either way.
                    getIdAndType(currentComponent!!) { id, type ->
                        interactor.removeDownloading(id, type, downloadable)
                        view.showDownloadDeletedToast()
                    }
                    analyticService.sendCatalogDeleteEvent()
                    result = true
                }

                "try_again" -> {
                    // Uses the default download closure.
                    checkSizeAndDownload(downloadable)
                    result = true
                }

                "support" -> {
                    router.startSupportScreen()
                    result = true
                }

                "update" -> { //скачать обновление
                    onDownloadClick(currentComponent!!)
                    result = true
                }

                "to_storage" -> {
                    view.onGoToStorageCLick()
                    result = true
                }

                "to_downloads" -> {
                    onGoToDownloadsClick()
                    result = true
                }
            }

        }
        return result
    }

    /**
     * The type is always "info_material", and the callback is skipped when there is no
     * IdComponent.
     */
    private fun getIdAndType(data: ComponentData, callback: (id: Int, type: String) -> Unit) {
        (data.data[IdComponent::class.java] as? IdComponent)?.let { component ->
            callback(component.id, "info_material")
        }
    }

    /**
     * The catalog download event is sent only when the item is not already the current download.
     * Unlike download, a lack of space opens a dialog rather than showing an error.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable, callback: () -> Unit = MaterialsPresenterCheckSizeAndDownloadClosure(this, downloadable)) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                callback()
            } else {
                analyticService.sendCatalogDownloadEvent()
                callback()
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    private fun onGoToDownloadsClick() {
        // Looks up the profile module launcher from the app assembly on every call.
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    /**
     * Iterates materialsValueList rather than materials and skips items whose status is
     * "download", "downloading" or "in_queue", so a "paused" or errored item is queued again. One
     * toast follows the loop if the queue is not empty.
     */
    fun onDownloadAllClick() {
        analitycService.sendDownloadAllMaterialsEvent()
        materialsValueList.forEach { data: ComponentData ->
            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->

                if (interactor.getStatus(downloadable) != "download" &&
                        interactor.getStatus(downloadable) != "downloading" &&
                        interactor.getStatus(downloadable) != "in_queue") {

                    downloadWithoutToast(downloadable)
                }
            }
        }
        if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
    }

    fun onCancelAllClick() {
        // Holders that the closure fills in; they keep -1 and "" if the item has no downloadable
        // or no id.
        val id = AtomicReference<Int?>(-1)
        val type = AtomicReference<String?>("")
        analitycService.sendCancelDownloadMaterialEvent()

        // Shown before any item is processed, even if nothing ends up being cancelled.
        view.showDownloadingCancelledToast()

        materials.values.flatten()
                .forEach { data: ComponentData ->

                    val status: String? = (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                        interactor.getStatus(downloadable)
                    }

                    // Items that are already downloaded or waiting for an update are left
                    // untouched.
                    if (status != "download" && status != "need_update") {

                        // An item whose previous status was need-update goes back to "need_update"
                        // instead of being removed: its status is set locally, written through the
                        // interactor, and then recorded under the id and type the closure stored.
                        if ((data.data[IsPreviousStatusNeedUpdate::class.java] as? IsPreviousStatusNeedUpdate) != null) {

                            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                                getIdAndType(data, MaterialsPresenterOnCancelAllClickClosure2x1x1(id, type, this, downloadable))
                            }
                            (data.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = "need_update"
                            updateDownloadableState(data)
                            interactor.updateStatus(id.get()!!, type.get()!!, "need_update")
                        } else {

                            (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                                getIdAndType(data) { id, type ->
                                    interactor.removeDownloading(id, type, downloadable)
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Removes every item that has both a downloadable and an id, whatever its status. The menu
     * toast is shown once for each such item, before its removal.
     */
    fun onDeleteDownloadsClick() {
        analitycService.sendDeleteAllMaterialsEvent()
        materials.values.flatten()
                .forEach { data ->

                    (data.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                        getIdAndType(data) { id, type ->
                            view.showDownloadDeletedToastFromMenu()
                            interactor.removeDownloading(id, type, downloadable)
                        }
                    }
                }
    }
}
