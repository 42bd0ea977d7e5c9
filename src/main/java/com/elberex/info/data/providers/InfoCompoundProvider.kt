/*
 * Builds the info module's category, subcategory and material tree from separate local tables, and
 * writes, deletes and merges the data behind it. Read paths load parent rows and collect their
 * ids. They then fetch children and side tables by those ids and attach everything in memory,
 * overlaying server statistics with locally stored is-new and view-date records. The same loaded
 * tree drives download bookkeeping: recalculateDownloadables reports what to download, and
 * recalculateMigratedDownloadable pairs category downloads with material downloads. Deletions
 * cascade from categories through subcategories to materials, and category downloads get a removal
 * time instead of being dropped at once.
 */
package com.elberex.info.data.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.matched
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.repo.InfoDatabaseData
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class InfoCompoundProvider {

    /**
     * Server-side tables: categories, category statistics, subcategories, materials and material
     * statistics. These are what addAll fills and what the delete methods cascade through.
     */
    private val categoriesProvider: InfoCategoryProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryProvider::class.java)

    private val categoryStatisticsProvider: InfoCategoryStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryStatisticProvider::class.java)

    private val subCategoriesProvider: InfoSubCategoryProvider =
            BaseApp.getApplication().assembly.getInstance(InfoSubCategoryProvider::class.java)

    private val materialsProvider: InfoMaterialProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialProvider::class.java)

    private val materialStatisticProvider: InfoMaterialStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialStatisticProvider::class.java)

    /**
     * Local-only tables that record that the user has seen an item and when it was viewed. The
     * merge methods let them override the server statistic, and getNewCount and
     * hasChangedStatistic read them.
     */
    private val categoryIsNewProvider: InfoCategoryIsNewProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)

    private val categoryViewDateProvider: InfoCategoryViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)

    private val materialIsNewProvider: InfoMaterialIsNewProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)

    private val materialViewDateProvider: InfoMaterialViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)

    /**
     * Favorites are looked up with the type "info"; downloads are keyed by EntityKey, with "info"
     * for categories and "info_material" for materials.
     */
    private val favoritesCompoundProvider: FavoritesCompoundProvider =
            BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)

    private val downloadsProvider: DownloadsProvider =
            BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    private val downloadsHandler: DownloadsHandler =
            BaseApp.getApplication().assembly.getInstance(DownloadsHandler::class.java)

    /**
     * Loads the requested categories, or every category when called with no ids, and returns them
     * with statistics, subcategories, materials, favorites and downloads attached. Each level's
     * ids drive the next query, so an empty category result leaves every later lookup with an
     * empty id list.
     */
    fun getCategories(vararg categoryIds: Int): MutableList<InfoCategory> {
        val categories = if (categoryIds.isNotEmpty()) {
            categoriesProvider.getListByIds(categoryIds.toList(), "id")
        } else {
            categoriesProvider.list
        }
        val categoryIdList = categories.map(InfoCategory::id)

        val categoryStatistics = categoryStatisticsProvider.getListByIds(categoryIdList, "id")
        val categoryIsNewList = categoryIsNewProvider.getListByIds(categoryIdList, "id")
        val categoryViewDateList = categoryViewDateProvider.getListByIds(categoryIdList, "id")

        // Subcategories are matched on category_id and materials on subcategoryId, so each of
        // these queries walks one level down the tree.
        val subCategories = subCategoriesProvider.getListByIds(categoryIdList, "category_id")
        val subCategoryIdList = subCategories.map(InfoSubCategory::id)

        val materials = materialsProvider.getListByIds(subCategoryIdList, "subcategoryId")
        val materialIdList = materials.map(InfoMaterial::id)

        val materialStatistics = materialStatisticProvider.getListByIds(materialIdList, "id")
        val materialIsNewList = materialIsNewProvider.getListByIds(materialIdList, "id")
        val materialViewDateList = materialViewDateProvider.getListByIds(materialIdList, "id")

        // Favorites are requested for material ids only, so categories never receive a favorite
        // flag.
        val favorites = favoritesCompoundProvider.getFavorites("info", materialIdList)
        val favoritesIdList = favorites.map { it.id.entityId }

        // The two key types are queried separately and concatenated; prepareCategories finds each
        // entry again by the same EntityKey.
        val categoriesDownloads = downloadsProvider.getByEntityIds(categoryIdList.map { EntityKey("info", it) })
        val materialsDownloads = downloadsProvider.getByEntityIds(materialIdList.map { EntityKey("info_material", it) })
        val downloads = categoriesDownloads + materialsDownloads

        return prepareCategories(
                categories,
                downloads,
                categoryStatistics,
                categoryIsNewList,
                categoryViewDateList,
                subCategories,
                materials,
                materialStatistics,
                materialIsNewList,
                materialViewDateList,
                favoritesIdList
        )
    }

    /**
     * Mutates the loaded entities in place and returns the same list. Each child list is indexed
     * once by parent id, so attaching children costs one map lookup per entity. A missing group
     * becomes an empty list, and a missing statistic or download becomes null.
     */
    private fun prepareCategories(
            categories: MutableList<InfoCategory>,
            downloads: List<Download>,
            categoryStatistics: List<InfoCategoryStatistic>,
            categoryOfflineIsNews: List<InfoCategoryIsNew>,
            categoryOfflineViewDates: List<InfoCategoryViewDate>,
            subCategories: List<InfoSubCategory>,
            materials: List<InfoMaterial>,
            materialStatistics: List<InfoMaterialStatistic>,
            materialOfflineIsNews: List<InfoMaterialIsNew>,
            materialOfflineViewDates: List<InfoMaterialViewDate>,
            favoriteMaterialIds: List<Int>
    ): MutableList<InfoCategory> {
        // associateBy keeps the last entry for a repeated id, so a duplicated statistic row
        // replaces the earlier one.
        val mergedCategoryStatistics = mergeCategoryStatistic(
                categoryStatistics, categoryOfflineIsNews, categoryOfflineViewDates
        ).associateBy { it.id }

        val subCategoryGroups = subCategories
                .groupByTo(mutableMapOf()) { it.categoryId }

        // Download ids are EntityKeys, so one map serves both levels, and the type string keeps
        // equal numeric ids apart. For example, category 5 is found under EntityKey("info", 5) and
        // material 5 under EntityKey("info_material", 5).
        val downloadsGroups = downloads.associateBy { it.id }

        val materialGroups = materials
                .groupByTo(mutableMapOf()) { it.subcategoryId }

        val mergedMaterialStatistics = mergeMaterialStatistic(
                materialStatistics, materialOfflineIsNews, materialOfflineViewDates
        ).associateBy { it.id }

        categories.forEach { category ->
            category.statistic = mergedCategoryStatistics[category.id]
            category.download = downloadsGroups[EntityKey("info", category.id)]
            category.subcategories = subCategoryGroups[category.id] ?: emptyList()
            category.subcategories.forEach { subCategory ->
                subCategory.materials = materialGroups[subCategory.id] ?: emptyList()
                subCategory.materials.forEach { material ->
                    material.statistic = mergedMaterialStatistics[material.id]
                    // favoriteMaterialIds is a List, so this check is a linear scan for each
                    // material.
                    material.isFavorite = favoriteMaterialIds.contains(material.id)
                    material.download = downloadsGroups[EntityKey("info_material", material.id)]
                }
            }
        }

        return categories
    }

    /**
     * Works like getCategories one level lower, but sets no downloads and no parent category.
     * Materials are fetched with the ids passed in.
     */
    fun getSubCategories(vararg subCategoryIds: Int): MutableList<InfoSubCategory> {
        val subCategories = if (subCategoryIds.isNotEmpty()) {
            subCategoriesProvider.getListByIds(subCategoryIds.toList(), "id")
        } else {
            subCategoriesProvider.list
        }

        val materials = materialsProvider.getListByIds(subCategoryIds.toList(), "subcategoryId")
        val materialIdList = materials.map(InfoMaterial::id)

        val materialStatistics = materialStatisticProvider.getListByIds(materialIdList, "id")
        val materialIsNewList = materialIsNewProvider.getListByIds(materialIdList, "id")
        val materialViewDateList = materialViewDateProvider.getListByIds(materialIdList, "id")

        val favorites = favoritesCompoundProvider.getFavorites("info", materialIdList)
        val favoritesIdList = favorites.map { it.id.entityId }

        val materialGroups = materials.groupBy { it.subcategoryId }
        val mergedMaterialStatistics = mergeMaterialStatistic(
                materialStatistics, materialIsNewList, materialViewDateList
        ).associateBy { it.id }

        subCategories.forEach { subCategory ->
            subCategory.materials = materialGroups[subCategory.id] ?: emptyList()
            subCategory.materials.forEach { material ->
                material.statistic = mergedMaterialStatistics[material.id]
                material.isFavorite = favoritesIdList.contains(material.id)
            }
        }

        return subCategories
    }

    /**
     * Writes the five server tables in parent-to-child order. The local is-new and view-date
     * tables are left untouched, so locally recorded seen state survives the write.
     */
    fun addAll(model: InfoDatabaseData) {
        categoriesProvider.addList(model.categories)
        categoryStatisticsProvider.addList(model.categoryStatistics)
        subCategoriesProvider.addList(model.subCategories)
        materialsProvider.addList(model.materials)
        materialStatisticProvider.addList(model.materialStatistics)
    }

    /**
     * Rebuilds download entries for the given categories (all of them when ids is empty) and hands
     * the whole batch to downloadsHandler in one call. A category with html is downloaded as one
     * unit keyed "info". A category without html contributes one entry per material keyed
     * "info_material" and gets no entry of its own.
     */
    fun recalculateDownloadables(ids: List<Int>) {
        // Uses 0 as the module id when no "infos" module configuration is found.
        val moduleId = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("infos")?.id ?: 0
        val downloads = mutableListOf<ItemDownload>()
        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.html != null) {
                // The category recalculation receives the named IsTablet Boolean binding, while
                // materials recalculate without any argument.
                category.recalculateDownloadable(
                        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
                )
                downloads.add(ItemDownload(
                        EntityKey("info", category.id),
                        category.title,
                        moduleId,
                        category.image,
                        category.downloadable,
                        category.updatedAt
                ))
            } else {
                category.subcategories.forEach { subCategory ->
                    subCategory.materials.forEach { material ->
                        material.recalculateDownloadable()
                        downloads.add(ItemDownload(
                                EntityKey("info_material", material.id),
                                material.title,
                                moduleId,
                                material.image,
                                material.downloadable,
                                material.updatedAt
                        ))
                    }
                }
            }
        }
        downloadsHandler.handle(downloads)
    }

    /**
     * Considers only categories without html. The category's existing download key goes into
     * oldList and each material's download key into newList, and both lists go to
     * updateDownloadables together. Items without a download record are skipped, so the two lists
     * need not match in size.
     */
    fun recalculateMigratedDownloadable(ids: List<Int>) {
        val oldList = mutableListOf<EntityKey>()
        val newList = mutableListOf<EntityKey>()
        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.html == null) {
                category.download?.let {
                    oldList.add(it.id)
                }
                category.subcategories.forEach { subCategory ->
                    subCategory.materials.forEach { material ->
                        material.download?.let {
                            newList.add(it.id)
                        }
                    }
                }
            }
        }
        downloadsHandler.updateDownloadables(newList, oldList)
    }

    /**
     * Order matters here: subcategory ids are read by category_id before deleteSubCategories
     * removes those rows, and that method reads material ids before deleting them. Category
     * downloads only get a deletion time and are not removed here.
     */
    fun deleteCategories(ids: List<Int>) {
        categoriesProvider.deleteListByIds(ids, "id")
        categoryStatisticsProvider.deleteListByIds(ids, "id")
        val subCategoryIds = subCategoriesProvider.getListByIds(ids, "category_id").map { it.id }
        deleteSubCategories(subCategoryIds)
        // downloads are removed 48 hours later
        downloadsProvider.updateDeleteTimeByIds(ids.map { EntityKey("info", it) }, System.currentTimeMillis() + 172800000L)
    }

    /**
     * Deletes the subcategory rows first and then looks up their materials. This works because the
     * material rows still exist at that point.
     */
    fun deleteSubCategories(ids: List<Int>) {
        subCategoriesProvider.deleteListByIds(ids, "id")
        val materialIds = materialsProvider.getListByIds(ids, "subcategoryId").map { it.id }
        deleteMaterials(materialIds)
    }

    /**
     * Removes materials and their server statistics; local is-new and view-date rows for these ids
     * are not touched here.
     */
    fun deleteMaterials(ids: List<Int>) {
        materialsProvider.deleteListByIds(ids, "id")
        materialStatisticProvider.deleteListByIds(ids, "id")
    }

    fun updateCategoryStatistics(statisitcs: List<InfoCategoryStatistic>) {
        categoryStatisticsProvider.addList(statisitcs)
    }

    fun updateMaterialStatistics(statistics: List<InfoMaterialStatistic>) {
        materialStatisticProvider.addList(statistics)
    }

    /**
     * Schedules removal of category downloads without deleting any content rows. The deadline is
     * now plus 172800000 ms, which is 48 × 3600 × 1000.
     */
    fun setInfoDelete(ids: List<Int>) {
        // downloads are removed 48 hours later
        downloadsProvider.updateDeleteTimeByIds(ids.map { EntityKey("info", it) }, System.currentTimeMillis() + 172800000L)
    }

    fun getCategoriesUpdates(): List<InfoCategory> {
        return categoriesProvider.getUpdates()
    }

    fun getSubCategoriesUpdates(): List<InfoSubCategory> {
        return subCategoriesProvider.getUpdates()
    }

    fun getMaterialsUpdates(): List<InfoMaterial> {
        return materialsProvider.getUpdates()
    }

    /**
     * Returns entries only for ids that have a server statistic row; an id with only local records
     * yields nothing.
     */
    fun getMaterialStatistic(vararg ids: Int): List<InfoMaterialStatistic> {
        val statistics = materialStatisticProvider.getListByIds(ids.toList(), "id")
        val offlineIsNewList = materialIsNewProvider.getListByIds(ids.toList(), "id")
        val offlineViewDateList = materialViewDateProvider.getListByIds(ids.toList(), "id")
        return mergeMaterialStatistic(statistics, offlineIsNewList, offlineViewDateList)
    }

    /**
     * Overlays local state on server statistics by mutating and returning the same objects. Any
     * local is-new record, whatever its contents, forces isNew to false, and a local view date
     * replaces the server one. For example, if the server marks item 3 as new without a view date
     * and the local tables hold both records for 3, the result is not new and carries the local
     * date.
     */
    private fun mergeCategoryStatistic(onlineStatistics: List<InfoCategoryStatistic>, offlineIsNew: List<InfoCategoryIsNew>, offlineViewDate: List<InfoCategoryViewDate>): List<InfoCategoryStatistic> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }
        for (onlineStatistic in onlineStatistics) {
            if (mappedIsNew[onlineStatistic.id] != null) {
                onlineStatistic.isNew = false
            }
            if (mappedViewDate[onlineStatistic.id] != null) {
                onlineStatistic.viewDate = mappedViewDate[onlineStatistic.id]!!.viewDate
            }
        }
        return onlineStatistics
    }

    /**
     * Same logic as mergeCategoryStatistic, applied to material statistics and their local
     * records.
     */
    private fun mergeMaterialStatistic(onlineStatistics: List<InfoMaterialStatistic>, offlineIsNew: List<InfoMaterialIsNew>, offlineViewDate: List<InfoMaterialViewDate>): List<InfoMaterialStatistic> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }
        for (onlineStatistic in onlineStatistics) {
            if (mappedIsNew[onlineStatistic.id] != null) {
                onlineStatistic.isNew = false
            }
            if (mappedViewDate[onlineStatistic.id] != null) {
                onlineStatistic.viewDate = mappedViewDate[onlineStatistic.id]!!.viewDate
            }
        }
        return onlineStatistics
    }

    /**
     * Applies the same overlay for a single id through single-object lookups. When no server row
     * exists, it returns a fresh InfoCategoryStatistic(id, true, 0) instead of null, and local
     * records are not applied to that fallback.
     */
    fun getCategoryStatistic(id: Int): InfoCategoryStatistic {
        val statistic = categoryStatisticsProvider.getObject(id)
        statistic?.apply {
            val viewDate = categoryViewDateProvider.getObject(id)
            if (viewDate != null) {
                this.viewDate = viewDate.viewDate
            }
            val isNew = categoryIsNewProvider.getObject(id)
            if (isNew != null) {
                this.isNew = false
            }
        }
        return statistic
               ?: InfoCategoryStatistic(id, true, 0)
    }

    /**
     * These four methods write local-only records, which the merge methods read back and
     * hasChangedStatistic detects.
     */
    fun addCategoryStatisticView(value: InfoCategoryViewDate) {
        categoryViewDateProvider.addObject(value)
    }

    fun addCategoryStatisticIsNew(value: InfoCategoryIsNew) {
        categoryIsNewProvider.addObject(value)
    }

    fun addMaterialStatisticView(value: InfoMaterialViewDate) {
        materialViewDateProvider.addObject(value)
    }

    fun addMaterialStatisticIsNew(value: InfoMaterialIsNew) {
        materialIsNewProvider.addObject(value)
    }

    /**
     * Loads the materials, flags favorites, then pairs each material with its merged statistic
     * through matched on equal ids. Pairs without a material are dropped by filterNotNull, so only
     * loaded materials are returned.
     */
    fun getMaterialsById(vararg id: Int): List<InfoMaterial> {
        val materials = materialsProvider.getListByIds(id.toList(), "id")
        val favorites = favoritesCompoundProvider.getFavorites("info", id.toList())
        val favoritesIdList = favorites.map { it.id.entityId }
        val statistics = getMaterialStatistic(*id)
        materials.forEach {
            it.isFavorite = favoritesIdList.contains(it.id)
        }
        return materials.matched(statistics) { material, statistic -> material.id == statistic.id }.map {
            it.first?.statistic = it.second
            it.first
        }.filterNotNull().toMutableList()
    }

    /**
     * Read from the categories provider on every access; nothing is cached here.
     */
    val downloadableList: List<Downloadable>
        get() = categoriesProvider.getDownloadableList()

    fun getCategoryName(id: Int): String {
        return categoriesProvider.getCategoryName(id)
    }

    /**
     * Empties all nine tables this class holds, including the local is-new and view-date records;
     * favorites and downloads are not touched.
     */
    fun clear() {
        categoriesProvider.deleteAll()
        categoryStatisticsProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
        materialStatisticProvider.deleteAll()
        categoryIsNewProvider.deleteAll()
        categoryViewDateProvider.deleteAll()
        materialIsNewProvider.deleteAll()
        materialViewDateProvider.deleteAll()
    }

    /**
     * Subtracts the number of local is-new records from each server new count, adds the two
     * results, then narrows the sum to Int. For example, 10 new categories with 3 local records
     * and 20 new materials with 5 local records give 7 + 15 = 22. Each local table is loaded in
     * full just to read its size.
     */
    fun getNewCount(): Int {
        return (categoryStatisticsProvider.getNewCount() - categoryIsNewProvider.list.size + (materialStatisticProvider.getNewCount() - materialIsNewProvider.list.size)).toInt()
    }

    /**
     * Builds a one-branch tree in which the subcategory holds only this material and the category
     * holds only this subcategory, replacing any lists those objects had. Statistics, favorites
     * and downloads are not attached.
     */
    fun getHierarchyByMaterialId(id: Int): InfoCategory {
        val material = materialsProvider.getObject(id)
        val subCategory = subCategoriesProvider.getObject(material.subcategoryId)
        val category = categoriesProvider.getObject(subCategory.categoryId)
        subCategory.materials = arrayListOf(material)
        category.subcategories = arrayListOf(subCategory)
        return category
    }

    /**
     * Becomes true once any local seen-state table holds a row, for example after
     * addMaterialStatisticIsNew.
     */
    fun hasChangedStatistic(): Boolean {
        return categoryIsNewProvider.isNotEmpty
                || categoryViewDateProvider.isNotEmpty
                || materialIsNewProvider.isNotEmpty
                || materialViewDateProvider.isNotEmpty
    }

    @Throws(SQLException::class)
    fun deleteContentData() {
        categoriesProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
    }
}
