/*
 * Builds the component lists for a screen of info materials and drives their downloads. Category
 * data from the compound repository or provider is converted into ComponentData, grouped into a
 * map from each subcategory header to its material items, and given download progress text and
 * status. In getSubCategories the data goes through the repository's success callback, where
 * materials are recalculated, converted, cleared of unneeded new-count markers and refreshed from
 * the download manager before the map reaches the listener. Download actions and status queries go
 * to DownloadManager, and the aggregate helpers scan a map's items by status string.
 */
package com.elberex.info.screens.materials

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoMaterialListConverter
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.InfoSubCategoryMapper
import com.elberex.info.services.RedirectToHtmlException
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.screens.types.base.interactor.Interactor
import java.util.LinkedList

import javax.inject.Inject

/**
 * Only AdaptationLinkProvider comes through the constructor; every other collaborator is taken
 * from the application assembly.
 */
class MaterialsInteractor @Inject constructor(private val adaptationLinkProvider: AdaptationLinkProvider) : Interactor() {

    /**
     * These fields are resolved when the object is constructed, so the application assembly must
     * already be able to supply them at that point.
     */
    private val mapper: InfoSubCategoryMapper = BaseApp.getApplication().getAssembly().getInstance(InfoSubCategoryMapper::class.java)
    private val subCategoryConverter: InfoMaterialListConverter = BaseApp.getApplication().getAssembly().getInstance(InfoMaterialListConverter::class.java)
    private val compoundRepository = BaseApp.getApplication().getAssembly().getInstance(InfoCompoundRepository::class.java)
    private val compoundProvider = BaseApp.getApplication().getAssembly().getInstance(InfoCompoundProvider::class.java)
    private val favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)
    private val sendRepository = BaseApp.getApplication().getAssembly().getInstance(InfoStatisticSendRepository::class.java)
    private val infoStringProvider = BaseApp.getApplication().getAssembly().getInstance(InfoStringProvider::class.java)
    /**
     * The lazy initializers run once, on first access, so stringProvider, networkStateProvider,
     * memoryService and downloadManager are not resolved until a method needs them.
     */
    private val stringProvider: StringProvider by lazy(MaterialsInteractorSpecialInlinedLazyInjectClosure())
    private val networkStateProvider: NetworkStateProvider by lazy(MaterialsInteractorSpecialInlinedLazyInjectClosure2())
    private val memoryService: MemoryService by lazy(MaterialsInteractorSpecialInlinedLazyInjectClosure3())
    private val downloadManager: DownloadManager by lazy(MaterialsInteractorSpecialInlinedLazyInjectClosure4())
    /**
     * Read as a boxed java.lang.Boolean because the named lookup takes a class object, and
     * qualified by the IsTablet annotation.
     */
    private val isTablet: Boolean = BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    /**
     * Items that already carry an IsNewCountComponent get IsNewCountComponent(0) put on them, and
     * mapComponents then drops subcategories that have no list items.
     */
    suspend fun getSubCategoriesAndMaterials(): Map<ComponentData, List<ComponentData>> {
        return subCategoryConverter.convert(InfoDatabaseData(categories = compoundProvider.getCategories())).apply {
            forEach { if (IsNewCountComponent::class.java in it) it += IsNewCountComponent(0) }
        }.mapComponents()
    }

    /**
     * With a null id the repository is queried with no arguments, otherwise with a CategoryID. The
     * result pairs the matching category (null if none) with a map from subcategory to its items.
     */
    fun getSubCategories(id: Int?, minimalVisibleItems: Int, type: Int, listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>) {
        compoundRepository.getData(EmitBuilder<InfoDatabaseData>()
            .onError(MaterialsInteractorGetSubCategoriesClosure(listener))
            .onSuccess { data, source ->

                val materials = data.categories.map {
                    it.subcategories.map {
                        it.materials
                    }.flatten()
                }.flatten()

                // This runs on every material in every category of the returned data, not only the
                // requested one, and before conversion.
                materials.forEach { it.recalculateDownloadable() }

                // If the requested category has html content, the exception is thrown from inside
                // the callback, so listener.onSuccess is not reached for this data.
                data.categories.firstOrNull { it.id == id }?.apply {
                    if (html != null) {
                        throw RedirectToHtmlException("Category is Html")
                    }
                }

                val subCategories = subCategoryConverter.convert(data)
                val category = data.categories.firstOrNull { it.id == id }

                // Only SEARCH_VIEW takes this branch; search results keep all new-count markers
                // set to 0 and get no download refresh.
                if (type == SEARCH_VIEW) {
                    subCategories.forEach { if (IsNewCountComponent::class.java in it) it += IsNewCountComponent(0) }
                } else {
                    subCategories.forEach {
                        var hasNew = false
                        // Only items from index minimalVisibleItems onward are checked. For
                        // example, with minimalVisibleItems 3 and 5 items where only item 1 is
                        // new, indices 3 and 4 are checked, hasNew stays false and the count
                        // marker is removed. A subcategory without a ListComponent is skipped
                        // entirely.
                        it[ListComponent::class.java]?.items?.let {
                            // If minimalVisibleItems is at least the list size, the range is empty
                            // and the marker is always removed.
                            for (i in minimalVisibleItems until it.size) {
                                if (it[i].contains(IsNewComponent)) {
                                    hasNew = true
                                }
                            }
                        }?:return@forEach

                        if (!hasNew) {
                            it.minusAssign(IsNewCountComponent::class.java)
                        }

                        // The description is built from the progress and status stored before
                        // updateDownloadableState overwrites them with the manager's current
                        // values, so the text reflects the previous state.
                        it[ListComponent::class.java]?.items?.forEach {
                            updateDownloadProgress(it)
                            updateDownloadableState(it)
                        }
                    }
                }

                // mapComponents also drops subcategories whose item list is empty.
                listener.onSuccess(Pair(category, subCategories.mapComponents()), source)
            }
            .onCompleted(MaterialsInteractorGetSubCategoriesClosure3(listener))
            .build(), if (id == null) {
            arrayOf()
        } else {
            arrayOf(InfoRepository.CategoryID(id))
        })
    }

    /**
     * Produces a flat list of each header followed by its items, skipping headers with no items.
     * Order follows the map's iteration order.
     */
    fun formListFromMap(data: Map<ComponentData, List<ComponentData>>): List<@JvmSuppressWildcards ComponentData> {
        val list = LinkedList<ComponentData>()
        data.filter { it.value.isNotEmpty() }.forEach {
            list.add(it.key)
            list.addAll(it.value)
        }
        return list
    }

    /**
     * If two list entries are equal as map keys, toMap keeps the later one's items.
     */
    private fun List<ComponentData>.mapComponents(): Map<ComponentData, List<ComponentData>> {
        return this
                .map { data -> Pair(data, data[ListComponent::class.java]?.items ?: listOf()) }
                .toMap()
                .filter { it.value.isNotEmpty() }
    }

    /**
     * The hierarchy for the material id is read as category, then its first subcategory, then that
     * subcategory's first material. Title and image come from that material, and nothing is saved
     * if either level is empty.
     */
    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        compoundProvider.getHierarchyByMaterialId(id)?.apply {
            subcategories.firstOrNull()?.let { subCategory ->
                subCategory.materials.firstOrNull()?.let { material ->
                    val info = infoMaterialFavorite(
                            id = id,
                            title = material.title,
                            image = material.image,
                            categoryID = this.id,
                            categoryName = title,
                            subCategoryID = subCategory.id,
                            subCategoryName = subCategory.title,
                            isFavorite = isFavorite
                    )

                    favoritesService.updateFavorite(info)
                }
            }
        }
    }

    suspend fun formMapWithSubcategoriesAndMaterials(list: List<ComponentData?>): Map<ComponentData, List<ComponentData>> {
        // A null entry makes the safe call yield null, not false, so nulls are excluded along with
        // group items.
        val materials = list.filter { it?.contains(IsGroupComponent) == false }
        // A material without a parent id contributes -1 to the lookup.
        val subcategories = compoundProvider.getSubCategories(*materials.map { it?.get(ParentIdComponent::class.java)?.id
                ?: -1 }.toIntArray())?.map { mapper.map(it) }
                ?: listOf()

        // Each subcategory that has a new-count marker gets it reset to 0.
        subcategories.forEach { if (IsNewCountComponent::class.java in it) it += IsNewCountComponent(0) }

        // Each subcategory maps to the materials whose parent id equals its own id; subcategories
        // with no match still appear, with an empty list.
        return if (materials.isNotEmpty()) {
            subcategories.map { category ->
                category to materials.filter { children ->
                    children?.get(ParentIdComponent::class.java)?.id == category[IdComponent::class.java]?.id
                }.filterNotNull()
            }.toMap()
        } else {
            mapOf()
        }
    }

    suspend fun updateViewDate(id: Int) {
        // Stores the view time as whole seconds narrowed to Int, then asks the repository to send
        // the stored statistics.
        compoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt()))
        sendRepository.sendData()
    }

    suspend fun getExternalLink(url: String?, withToken: Boolean): String {
        // A null url is passed on as an empty string.
        return adaptationLinkProvider.get(url ?: "", withToken)
    }

    suspend fun updateIsNew(id: Int) {
        compoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
    }

    fun getCategoryName(categoryId: Int): String {
        return compoundProvider.getCategoryName(categoryId)
    }

    // region downloading

    fun updateDownloadProgress(componentData: ComponentData) {
        // If the downloadable, status or progress is missing, the method returns without setting
        // any description.
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable ?: return
        val status = componentData[DownloadStatusStringComponent::class.java]?.status ?: return
        val progress = componentData[ProgressComponent::class.java]?.count?.toInt() ?: return
        val total = FileSizeUtils.readableFileSizeAdvertised(downloadable.size, stringProvider.sizeUnitList)
        // The size is divided by 100 before being multiplied by the percentage; with a
        // whole-number size, 1050 bytes at 50 gives 10 * 50 = 500.
        val actual = FileSizeUtils.readableFileSizeAdvertised(downloadable.size / 100 * progress, stringProvider.sizeUnitList)
        var description = componentData[DescriptionComponent::class.java]?.description ?: ""
        // Statuses not listed here, such as "download" or "none", keep the item's own description,
        // or an empty string if it has none.
        when (status) {
            "in_queue" -> description = infoStringProvider.getDownloadInQueueString()
            "need_update" -> description = infoStringProvider.getUpdate()
            "error_network" -> description = infoStringProvider.getProblemWithDownload()
            "error_no_space" -> description = infoStringProvider.getProblemNoSpace()
            "downloading" -> description = infoStringProvider.getDownloadingString(actual, total)
            "paused" -> description = infoStringProvider.getDownloadPausedString()
        }
        componentData += ProgressDescriptionComponent(description)
    }

    /**
     * The progress is written only if a ProgressComponent exists, and the status only if a
     * DownloadStatusStringComponent exists.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable ?: return
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        componentData[ProgressComponent::class.java]?.count = progress.toFloat()
        componentData[DownloadStatusStringComponent::class.java]?.apply {
            // The old status is checked before being overwritten. A previous "need_update" adds
            // the marker, a previous "download" removes it, and any other status leaves it as it
            // was.
            if (this.status == "need_update") {
                componentData += IsPreviousStatusNeedUpdate
            }

            if (this.status == "download") {
                componentData -= IsPreviousStatusNeedUpdate
            }

            this.status = status
        }
    }

    fun hasFreeSpace(size: Long): Boolean {
        // The comparison is strict, so free space exactly equal to size returns false.
        return memoryService.storageInfo.first > size
    }

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    fun getCurrentDownloadable(): Downloadable? {
        return downloadManager.getLastDownloadable()
    }

    fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    fun isEmptyQueue(): Boolean {
        // The queue counts as empty when the manager reports no last downloadable.
        return downloadManager.getLastDownloadable() == null
    }

    /**
     * Sums the IsFileComponent sizes of items with a downloadable whose status is anything but
     * "download"; items without a size add 0.
     */
    fun getTotalSizeMB(materials: Map<ComponentData, List<ComponentData>>): String {
        return FileSizeUtils.readableFileSizeAdvertised(materials.values.flatMap { it }
                .filter { it[DownloadableComponent::class.java]?.downloadable != null && getStatus(it[DownloadableComponent::class.java]?.downloadable!!) != "download" }
                .map { it[IsFileComponent::class.java]?.size ?: 0L }
                .fold(0L, { result, size ->
                    result + size!!
                }), stringProvider.sizeUnitList)
    }

    /**
     * The complement of getTotalSizeMB: for two items of 100 and 300 where only the second has
     * status "download", this formats 300 and the other formats 100.
     */
    fun getTotalDownloadedSizeMB(materials: Map<ComponentData, List<ComponentData>>): String {
        return FileSizeUtils.readableFileSizeAdvertised(materials.values.flatMap { it }
                .filter { it[DownloadableComponent::class.java]?.downloadable != null && getStatus(it[DownloadableComponent::class.java]?.downloadable!!) == "download" }
                .map { it[IsFileComponent::class.java]?.size ?: 0L }
                .fold(0L, { result, size ->
                    result + size!!
                }), stringProvider.sizeUnitList)
    }

    /**
     * In this and the following status checks, an item without a downloadable counts as not
     * matching.
     */
    fun hasWithDownloadingStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "downloading"
            } ?: return@any false
        }
    }

    fun hasWithInQueueStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "in_queue"
            } ?: return@any false
        }
    }

    /**
     * Only "error_network" is matched; "error_no_space" items do not count.
     */
    fun hasWithErrorStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "error_network"
            } ?: return@any false
        }
    }

    /**
     * "none" is the status checked to find materials that still need a download.
     */
    fun hasWithNeedDownloadStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "none"
            } ?: return@any false
        }
    }

    fun hasWithPausedStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "paused"
            } ?: return@any false
        }
    }

    fun hasWithNeedUpdateStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "need_update"
            } ?: return@any false
        }
    }

    /**
     * "download" is the status checked to find materials that are already downloaded.
     */
    fun hasWithDownloadedStatusMaterials(materials: Map<ComponentData, List<ComponentData>>): Boolean {
        return materials.values.flatMap { it }.any {
            it[DownloadableComponent::class.java]?.downloadable?.let { downloadable ->
                getStatus(downloadable) == "download"
            } ?: return@any false
        }
    }

    fun updateStatus(id: Int, type: String, status: String) {
        // Sets the stored status for the given id and type directly, without going through
        // download or pause.
        downloadManager.updateStatus(id, type, status)
    }

    // endregion

    companion object {
        /**
         * getSubCategories compares type only with SEARCH_VIEW, so CATEGORY_VIEW and any other
         * value take the same non-search branch.
         */
        const val SEARCH_VIEW = 0
        const val CATEGORY_VIEW = 2
    }
}
