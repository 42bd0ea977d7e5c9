/*
 * Loads info categories from the compound repository, converts them into component lists and fills
 * each item with download progress, status and a description taken from the download manager.
 * getCategories wraps the caller's listener. On success it recalculates downloadables for the
 * device type and converts the data. For non-cache results it then refreshes the state and the
 * text of each item, in that order, because updateDownloadProgress reads the progress and status
 * that updateDownloadableState writes. The other methods pass straight through to the download
 * manager, the memory service and the network provider.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.CoreEvents
import com.elberex.core.events.AppEventBus
import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoCategoryListConverter
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.screens.types.base.interactor.Interactor

class InfoCategoriesInteractor : Interactor() {

    private val infoStringProvider = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)

    private val compoundRepository = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)

    private val categoryConverter = BaseApp.getApplication().assembly.getInstance(InfoCategoryListConverter::class.java)

    /**
     * Boolean registered under the IsTablet qualifier, so it tells whether the app runs on a
     * tablet; it is passed to recalculateDownloadable.
     */
    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)

    /**
     * These services are resolved from the assembly on first access, not when the interactor is
     * built.
     */
    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val memoryService: MemoryService by lazy {
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    }

    private val stringProvider: StringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    fun getCategories(listener: EmitListener<List<ComponentData>>, vararg args: Any) {
        val emitListener = EmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source ->
                    data.categories.map { it.recalculateDownloadable(isTablet) }
                    // Conversion runs after every category has recalculated its downloadable, so
                    // the converter sees values for the current device type.
                    val list = categoryConverter.convert(data)
                    // Cached results keep the progress and status produced by conversion; only
                    // fresh data is matched against the live download manager.
                    if (source != Source.CACHE) {
                        list.forEach {
                            // State must come before text, or the description would be built from
                            // old progress and status.
                            updateDownloadableState(it)
                            updateDownloadProgress(it)
                        }
                    }
                    // Only network results announce a new-content change for this module, and the
                    // event is fired on the UI thread.
                    if (source == Source.NETWORK) eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                    listener.onSuccess(list, source)
                }
                .onCompleted { listener.onCompleted() }
                .build()
        // The varargs are spread into a fresh array and handed to the repository as its args.
        compoundRepository.getData(emitListener, args = arrayOf(*args))
    }

    /**
     * Returns without change unless the item has a downloadable, a status component with a
     * non-null status, and a progress component.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
                ?: return
        val statusComponent = componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent
                ?: return
        val status = statusComponent.status ?: return
        // The percent count is stored as a Float and truncated here to an Int.
        val downloadCount = (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.count?.toInt()
                ?: return

        val size = downloadable.size
        val sizeString = FileSizeUtils.readableFileSizeAdvertised(size, stringProvider.getSizeUnitList())
        // Downloaded size is size / 100 * percent; for example a size of 2000 at 25 percent gives
        // 20 * 25 = 500.
        val downloadedSizeString = FileSizeUtils.readableFileSizeAdvertised(size / 100 * downloadCount, stringProvider.getSizeUnitList())

        // Falls back to an empty string when the item has no description component.
        var description = (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""

        // Only file items get a download status text; others keep their description
        if (componentData.data[ApiFileComponent::class.java] is ApiFileComponent) {
            // An unrecognised status keeps the current description.
            description = when (status) {
                "none" -> infoStringProvider.getDownloadString(sizeString)
                "downloading" -> infoStringProvider.getDownloadingString(downloadedSizeString, sizeString)
                "paused" -> infoStringProvider.getDownloadPausedString()
                "in_queue" -> infoStringProvider.getDownloadInQueueString()
                "download" -> infoStringProvider.getDownloadedString(sizeString)
                "need_update" -> infoStringProvider.getUpdate()
                "error_network" -> infoStringProvider.getProblemWithDownload()
                "error_no_space" -> infoStringProvider.getProblemNoSpace()
                else -> description
            }
        }

        // The description component is written back on every call that gets this far, even when
        // the text did not change.
        componentData += DescriptionComponent(description)
    }

    /**
     * Copies the manager's actual progress and status onto components the item already has;
     * missing components are not created.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
                ?: return
        val percent = getProgress(downloadable)
        val status = getStatus(downloadable)
        (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.count = percent.toFloat()
        (componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = status
    }

    /**
     * Compares the first value of the storage info with the size, using a strict test, so an equal
     * size gives false.
     */
    fun hasFreeSpace(size: Long) = memoryService.getStorageInfo().first > size

    fun isOnline(): Boolean = networkStateProvider.isConnected

    fun download(downloadable: Downloadable) = downloadManager.download(downloadable)

    fun pauseDownloading(id: Int, type: String) = downloadManager.pause(id, type)

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) = downloadManager.remove(id, type, downloadable)

    fun getCurrentDownloadable() = downloadManager.getLastDownloadable()

    private fun getStatus(downloadable: Downloadable) = downloadManager.getStatus(downloadable)

    private fun getProgress(downloadable: Downloadable) = downloadManager.getActualProgress(downloadable)

    fun downloadImmediately(downloadable: Downloadable) = downloadManager.downloadImmediately(downloadable)

    /**
     * The queue counts as empty when the download manager reports no last downloadable.
     */
    fun isEmptyQueue(): Boolean = downloadManager.getLastDownloadable() == null
}
