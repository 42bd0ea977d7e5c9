/*
 * Builds the data for the downloads screen. It reads stored downloads, wraps each one in a
 * ComponentData, splits them into an in-progress group and a finished group using the status
 * strings in downloadedStatus, and writes the status text for each item. Download actions and
 * progress listeners are passed on to DownloadManager. updateDownloadableState writes an item's
 * progress and status from the manager, and setDownloadStatus reads those same components to build
 * the description, so the first should run before the second. Collaborators come from the
 * application assembly; some are fetched at construction and the rest lazily on first use.
 */
package com.elberex.profile.screens.downloads

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MaterialQuality
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.repo.InfoRepository
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.types.base.interactor.Interactor

import java.util.Locale

class DownloadsInteractor : Interactor() {
    /**
     * Fetched when the interactor is constructed, unlike the lazy fields, which are resolved only
     * on first access.
     */
    private val contextInteractor: IProfileInteractorContextService = BaseApp.getApplication().assembly.getInstance(IProfileInteractorContextService::class.java)
    private val downloadsProvider: DownloadsProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure())
    internal val profileStringProvider: ProfileResourceManager = BaseApp.getApplication().assembly.getInstance(ProfileResourceManager::class.java)
    internal val stringProvider: StringProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure2())
    internal val iconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val downloadManager: DownloadManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure3())
    private val networkStateProvider: NetworkStateProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure4())
    private val memoryService: MemoryService by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure5())
    internal val manager: ConfigurationManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure6())
    private val infoCompoundProvider: InfoCompoundProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure7())
    private val infoRepository: InfoRepository by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure8())
    /**
     * Statuses that count as finished. Every split in this class tests membership here: the
     * downloading group, the downloaded group, cancelAllDownloads and removeAllDownloads.
     */
    val downloadedStatus: List<String> = listOf(
            "download",
            "need_update",
            "deleted"
    )

    private val filterProvider: FilterByContentTypeProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure9())

    fun isOnline(): Boolean = networkStateProvider.isConnected()
    /**
     * Keeps items whose status is not in downloadedStatus. An item with no
     * DownloadStatusStringComponent has a null status, which the list never contains, so it lands
     * in this group. The title is built from the filtered count.
     */
    fun getDownloadingGroup(items: List<ComponentData>): ComponentData? {
        val filtered = items.filter {
            val status = it[DownloadStatusStringComponent::class.java]?.status
            !downloadedStatus.contains(status)
        }
        if (filtered.isEmpty()) return null

        return ComponentData {
            +TypeStringComponent("downloading")
            +TitleComponent(profileStringProvider.getDownloading(filtered.size))
            +DescriptionComponent(profileStringProvider.getCancelAll())
            +ListComponent(filtered)
        }
    }


    /**
     * Complement of getDownloadingGroup, except that items with a null status are left out of both
     * groups. Returns null rather than an empty group when nothing matches.
     */
    fun createDownloadedGroup(items: List<ComponentData>): ComponentData? {
        val filtered = items.filter {
            val status = it[DownloadStatusStringComponent::class.java]?.status
            downloadedStatus.contains(status)
        }
        if (filtered.isEmpty()) return null

        return ComponentData(DownloadsInteractorCreateDownloadedGroupClosure3x1(filtered, this))
    }

    /**
     * Adds up the sizes of the queued downloads, counting a missing downloadable as 0. For
     * example, queued sizes of 300, no downloadable, and 700 give 1000.
     */
    fun getDownloadsInQueueSize(): Long {
        var size = 0L
        for (download in downloadManager.getDownoadsInQueue()) {
            size += download.downloadable?.size ?: 0L
        }
        return size
    }

    /**
     * Runs the info-material migration before reading downloads, so migrated items are already in
     * the provider when they are listed.
     */
    suspend fun getDownloads(): List<ComponentData> {
        infoRepository.migrateInfoMaterials()
        val sortedByPriority = downloadsProvider.getDownloadsWithoutNone()
                .sortedWith(DownloadsInteractorGetDownloadsInlinedSortedByClosure())

        val collectData = sortedByPriority
                .mapNotNull {
                    // Загрузки с нулевым размером в список не попадают
                    if (it.downloadable?.size != 0L) {
                        ComponentData(DownloadsInteractorGetDownloadsClosure3x1(it, this))
                    } else {
                        null
                    }
                }

        // Returns a new ArrayList that holds the mapped items.
        val result = ArrayList<ComponentData>()

        result.addAll(collectData)

        return result
    }

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun downloadImmediatly(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun unregisterDownloadsListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    fun registerDownloadsListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun getProgress(downloadable: Downloadable): Int = downloadManager.getActualProgress(downloadable)

    fun getStatus(downloadable: Downloadable): String = downloadManager.getStatus(downloadable)

    /**
     * Picks the quality to show for a download. It uses the quality of the queued entry when the
     * queue holds an equal QualityDownloadable. Otherwise it uses the first quality whose own
     * downloadable has a status of download, downloading or paused.
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val inQueue = contextInteractor.getDownloadableFromQueue(downloadable.id, downloadable.type)

        if (inQueue == downloadable && inQueue is QualityDownloadable) {
            return inQueue.quality
        }

        // Qualities are checked in list order, so an earlier quality wins when several are active.
        downloadable.qualities.forEach { quality ->
            when (downloadable.getForQuality(quality)?.let(this::getStatus)) {
                "download",
                "downloading",
                "paused" -> return quality
            }
        }

        // Used when the queue has no equal entry and no quality is active, for example when every
        // status is in_queue.
        return "sd"
    }

    /**
     * The comparison is strict, so a size equal to the first storage value returns false.
     */
    fun hasFreeSpace(size: Long): Boolean = memoryService.getStorageInfo().first > size

    /**
     * Returns without changes unless the item has a QualityDownloadable, a status and a progress
     * value. The description is then chosen from the status string.
     */
    fun setDownloadStatus(componentData: ComponentData) {
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable
        val quality = downloadable as? QualityDownloadable ?: return
        val status = componentData[DownloadStatusStringComponent::class.java]?.status ?: return
        val percent = componentData[ProgressComponent::class.java]?.count?.toInt() ?: return

        val materialQuality = quality.quality
        val sizeString = FileSizeUtils.readableFileSizeAdvertised(quality.size)
        // Downloaded bytes come from size / 100 * percent, with the division done first. For
        // example, a size of 1050 at 40 percent gives 10 * 40 = 400.
        val downloadedSize = FileSizeUtils.readableFileSizeAdvertised((quality.size / 100) * percent)

        // Every item that passes the checks gets ASSIGNED first. Some branches then add FAILURE or
        // PASSED after it.
        componentData += StatusComponent(StatusMaterial.ASSIGNED)
        val str = when (status) {
            "deleted" -> {
                profileStringProvider.getUnavailable()
            }
            "error_no_space" -> {
                componentData += StatusComponent(StatusMaterial.FAILURE)
                profileStringProvider.getProblemNoSpace()
            }
            "downloading" -> {
                componentData += StatusComponent(StatusMaterial.PASSED)
                // The quality is shown in upper case only when MaterialQuality.isQuality accepts
                // it.
                if (MaterialQuality.isQuality(materialQuality)) {
                    stringProvider.getDownloadingWithQuality(downloadedSize, sizeString, materialQuality.toUpperCase(Locale.getDefault()))
                } else {
                    stringProvider.getDownloading(downloadedSize, sizeString)
                }
            }
            "paused" -> {
                componentData += StatusComponent(StatusMaterial.PASSED)
                profileStringProvider.getOnPause()
            }
            "in_queue" -> {
                profileStringProvider.getInQueue()
            }
            "download" -> {
                // Only hd and sd add a suffix, for example ", HD". Any other quality shows just
                // the size.
                val qualityWord = when (materialQuality) {
                    "hd" -> {
                        ", ${"hd".toUpperCase(Locale.getDefault())}"
                    }
                    "sd" -> {
                        ", ${"sd".toUpperCase(Locale.getDefault())}"
                    }
                    else -> ""
                }
                sizeString + qualityWord
            }
            "error_network" -> {
                componentData += StatusComponent(StatusMaterial.FAILURE)
                profileStringProvider.getProblemWithDownload()
            }
            "need_update" -> {
                componentData += StatusComponent(StatusMaterial.PASSED)
                // Produces the readable size followed by a comma and the update text.
                sizeString + ", ${profileStringProvider.getUpdate()}"
            }
            else -> {
                ""
            }
        }
        // An unknown status still gets a DescriptionComponent, holding an empty string.
        componentData += DescriptionComponent(str)
    }

    fun getCurrentDownloadable(): Downloadable? = downloadManager.getLastDownloadable()

    fun updateDownloadProgress(componentData: ComponentData) {
        setDownloadStatus(componentData)
    }

    /**
     * Resolves the quality first, then reads progress and status from the manager for the same
     * downloadable. Each value is written only if the item already has the matching component.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable ?: return
        (downloadable as? QualityDownloadable)?.apply { quality = getDownloadedQuality(this) }
        val percent = getProgress(downloadable)
        val status = getStatus(downloadable)
        componentData[ProgressComponent::class.java]?.count = percent.toFloat()
        componentData[DownloadStatusStringComponent::class.java]?.status = status
    }

    /**
     * Removes only unfinished items, meaning those whose status is not in downloadedStatus. Items
     * missing an id, type, downloadable or status are skipped.
     */
    fun cancelAllDownloads(downloadables: List<ComponentData>) {
        downloadables.forEach {
            val id = it[IdComponent::class.java]?.id ?: return@forEach
            val type = it[TypeStringComponent::class.java]?.type ?: return@forEach
            val downloadable = it[DownloadableComponent::class.java]?.downloadable ?: return@forEach
            val status = it[DownloadStatusStringComponent::class.java]?.status ?: return@forEach

            if (downloadedStatus.contains(status)) return@forEach

            downloadManager.remove(id, type, downloadable)
        }
    }

    /**
     * Mirror of cancelAllDownloads: it removes only items whose status is in downloadedStatus and
     * skips items with missing components.
     */
    fun removeAllDownloads(downloadables: List<ComponentData>) {
        downloadables.forEach {
            val id = it[IdComponent::class.java]?.id ?: return@forEach
            val type = it[TypeStringComponent::class.java]?.type ?: return@forEach
            val downloadable = it[DownloadableComponent::class.java]?.downloadable ?: return@forEach
            val status = it[DownloadStatusStringComponent::class.java]?.status ?: return@forEach

            if (!downloadedStatus.contains(status)) return@forEach

            downloadManager.remove(id, type, downloadable)
        }
    }


    /**
     * Items with no type are dropped. The set removes duplicate type and module pairs.
     */
    fun getFilters(component: List<ComponentData>): List<FilterItem> {
        //Содержит тип контента и id модуля
        val moduleIdAndType: MutableSet<FilterContentByModuleId> = component
                .map { item ->
                    val type = item[TypeStringComponent::class.java]?.type ?: return@map null
                    FilterContentByModuleId(type, item[ModuleComponent::class.java]?.moduleId)
                }
                .filterNotNull()
                .toMutableSet()

        //Ищет фильтр модуля информации
        val infoModuleId: FilterContentByModuleId? = moduleIdAndType.find { filter ->
            filter.contentType == "info" || filter.contentType == "info_material"
        }

        //Удаляет существующую модульную категорию информации
        moduleIdAndType.removeAll { cat ->
            cat.moduleId == infoModuleId?.moduleId
        }

        // Puts the info entry back after the removal, so each info module leaves exactly one
        // filter entry.
        moduleIdAndType.takeIf { infoModuleId != null }?.add(infoModuleId!!)

        // The set is turned into a list, in the set's iteration order, before it is passed to
        // filterProvider.
        return filterProvider.getFilters(moduleIdAndType.toList())
    }

    /**
     * Returns null when the provider has no hierarchy for the material.
     */
    fun getInfoCategoryByMaterialId(materialId: Int): Int? {
        return infoCompoundProvider.getHierarchyByMaterialId(materialId)?.id
    }
}
