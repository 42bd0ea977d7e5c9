/*
 * Loads info categories, subcategories and materials from an in-memory store, a local database
 * reached through InfoCompoundProvider, and the network API. Every query takes untyped varargs: ID
 * wrappers choose which records are wanted, and an optional InfoUpdatesData carries the ids the
 * server reports as updated or deleted. Reading the database first applies those deletions and
 * then returns the stored categories. A network read asks the API only for updated ids, narrowed
 * to the requested ones. Saving stores the model, recomputes downloadable resources for its
 * categories and then reloads them from the database.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.info.services.api.InfoApiInteractorService
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoRepository @Inject constructor(
        mapper: InfoNetworkMapper,
        storage: InfoMemoryStorage
) : DataRepository<InfoNetworkData, InfoDatabaseData>(storage, mapper) {

    /**
     * These three dependencies are resolved from the application assembly when the repository is
     * built; downloadManager is resolved only on first access.
     */
    private val api = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val errorChecker: ErrorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)
    private val compoundProvider: InfoCompoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val downloadManager by lazy { BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java) }


    /**
     * Wrapping ids in typed subclasses lets one vararg list carry category, subcategory and
     * material ids together, which filterIsInstance later separates by type.
     */
    open class ID(val id: Int)
    class CategoryID(id: Int) : ID(id)
    class SubCategoryID(id: Int) : ID(id)
    class MaterialID(id: Int) : ID(id)

    override suspend fun getFromCache(vararg args: Any): InfoDatabaseData {
        /**
         * Returns empty data when there is no memory storage, or when getByIds yields null for the
         * requested category ids.
         */
        val memory = memoryData ?: return InfoDatabaseData()
        val categoryIds: IntArray = args.filterIsInstance<CategoryID>().map { it.id }.toIntArray()
        return memory.getByIds(*categoryIds) ?: return InfoDatabaseData()
    }

    override suspend fun getFromDatabase(vararg args: Any): InfoDatabaseData {
        val holder = getInfoUpdates(*args)        // удаление устаревших категорий, подкатегорий и материалов
        // Categories are flagged through setInfoDelete before they are removed, and all deletions
        // finish before the read below, so removed records never appear in the result.
        if (holder.deleteCategories.isNotEmpty()) {
            compoundProvider.setInfoDelete(holder.deleteCategories)
            compoundProvider.deleteCategories(holder.deleteCategories)
        }
        if (holder.deleteSubcategoriesIds.isNotEmpty()) {
            compoundProvider.deleteSubCategories(holder.deleteSubcategoriesIds)
        }
        if (holder.deleteMaterialIds.isNotEmpty()) {
            compoundProvider.deleteMaterials(holder.deleteMaterialIds)
        }

        val categoryIds = args.filterIsInstance<CategoryID>().map { it.id }.toIntArray()
        val categories = compoundProvider.getCategories(*categoryIds)
        return InfoDatabaseData(categories)
    }

    /**
     * Keeps only the updated ids that were asked for. For example, list [1,2,3] with needIds [2,5]
     * gives [2], while an empty needIds returns all of [1,2,3].
     */
    private fun chooseIds(list: Collection<Int>, needIds: Collection<Int>): List<Int> {
        return if (needIds.isNotEmpty()) {
            list.filter { needIds.contains(it) }
        } else {
            list.toList()
        }
    }

    override suspend fun getFromNetwork(vararg args: Any): InfoNetworkData {
        val holder = getInfoUpdates(*args)

        val categoryIds = args.filterIsInstance<CategoryID>().map { it.id }.toIntArray()
        val subcategoryIds = args.filterIsInstance<SubCategoryID>().map { it.id }.toIntArray()
        val materialIds = args.filterIsInstance<MaterialID>().map { it.id }.toIntArray()

        val categoryList = mutableListOf<CategoryDto>()
        val subcategoryList = mutableListOf<SubCategoryDto>()
        val materialList = mutableListOf<MaterialDto>()

        // из обновлений берем только запрошенные id, если они указаны
        val needCategories = chooseIds(holder.updateCategoryIds, categoryIds.toList())
        val needSubcategories = chooseIds(holder.updateSubcategoryIds, subcategoryIds.toList())
        val needMaterial = chooseIds(holder.updateMaterialIds, materialIds.toList())
        // When no updated id survives the filtering, empty lists are returned and the API is not
        // called.
        if (needCategories.isEmpty() && needSubcategories.isEmpty() && needMaterial.isEmpty()) {
            return InfoNetworkData(categoryList, subcategoryList, materialList)
        }
        val responseSubcategories = api.getAllInfoByIds(needCategories, needSubcategories, needMaterial)
        // A null list in the response is treated as empty.
        categoryList.addAll(responseSubcategories.categories ?: emptyList())
        subcategoryList.addAll(responseSubcategories.subcategories ?: emptyList())
        materialList.addAll(responseSubcategories.materials ?: emptyList())

        return InfoNetworkData(categoryList, subcategoryList, materialList)
    }

    suspend fun migrateInfoMaterials() {
        // Called without arguments, so no deletions are applied and no CategoryID filter is passed
        // to getCategories.
        val database = getFromDatabase()
        val categories: List<Int> = database.categories.map { it.id }
        compoundProvider.recalculateMigratedDownloadable(categories)
    }

    override suspend fun addToDatabase(dbModel: InfoDatabaseData, vararg args: Any) {
        compoundProvider.addAll(dbModel)

        // пересчитываем загружаемые ресурсы для сохраненных категорий
        val categories: List<Int> = dbModel.categories.map { it.id }
        // Runs after addAll so that the recalculation sees the newly stored records.
        compoundProvider.recalculateDownloadables(categories)
        // The listener gets the categories asked for as they now are on the device (those the
        // server left unchanged come from the database), with the deletions made
        dbModel.categories = getFromDatabase(*args).categories
    }

    override suspend fun addToCache(model: InfoDatabaseData, vararg args: Any) {
        val categoryIds = args.filterIsInstance<CategoryID>().map { it.id }
        // With no category ids the call counts as a full load, so the cache is cleared and
        // replaced instead of merged.
        if (categoryIds.isEmpty()) {
            memoryData?.clear()
        }
        memoryData?.add(model)
    }

    /**
     * The HTTP error body is passed to errorChecker. An UpdateException it throws is printed here
     * and not rethrown.
     */
    override fun onError(e: HttpException) {
        try {
            val error = e.response()?.errorBody()?.string()
            errorChecker.checkError(error)
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    /**
     * A generic form of the filterIsInstance-and-map pattern used inline above, for any ID
     * subtype.
     */
    private inline fun <reified T : ID> getIds(vararg args: Any): IntArray {
        return args.filterIsInstance<T>().map { it.id }.toIntArray()
    }

    fun clear() {
        memoryData?.clear()
    }

    /**
     * Uses the first InfoUpdatesData in args. A default instance is used when none is passed.
     */
    private fun getInfoUpdates(vararg args: Any): InfoUpdatesData {
        return args.filterIsInstance<InfoUpdatesData>().firstOrNull() ?: InfoUpdatesData()
    }
}
