/*
 * Works out which info items to fetch again and which to delete. getData asks the base repository
 * for network data only, and InfoNetworkUpdatedAtMapper turns the network answer into
 * InfoUpdatesData. addToDatabase then reads the stored update times and fills the model's update
 * and delete id lists instead of writing any rows. Cache and database reads return an empty
 * InfoUpdatesData, and addToCache does nothing.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.api.InfoApiInteractorService
import javax.inject.Singleton

/**
 * Asks the server for the update times of all info content and compares them with the stored
 * rows: a newer or unknown item is to be fetched, a stored item the server no longer lists is to
 * be deleted.
 */
@Singleton
class InfoUpdateRepository : DataRepositoryWithErrorChecker<InfoUpdatesNetworkData, InfoUpdatesData>(
    null, InfoNetworkUpdatedAtMapper()
) {
    /**
     * Both services come from the app assembly when the repository is built.
     */
    private val api = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)

    suspend fun getData(listener: EmitListener<InfoUpdatesData>) {
        getData(listener, Source.NETWORK)
    }

    override suspend fun getFromCache(vararg args: Any): InfoUpdatesData = InfoUpdatesData()

    override suspend fun getFromDatabase(vararg args: Any): InfoUpdatesData = InfoUpdatesData()

    override suspend fun getFromNetwork(vararg args: Any): InfoUpdatesNetworkData = api.getUpdatesInfoKt()

    override suspend fun addToDatabase(dbModel: InfoUpdatesData, vararg args: Any) {
        // Stored times are reduced to id and updatedAt pairs, the same shape as the network lists.
        val categories = compoundProvider.getCategoriesUpdates().map { UpdatedAtDto(it.id, it.updatedAt) }
        val subcategories = compoundProvider.getSubCategoriesUpdates().map { UpdatedAtDto(it.id, it.updatedAt) }
        val materials = compoundProvider.getMaterialsUpdates().map { UpdatedAtDto(it.id, it.updatedAt) }
        dbModel.updateCategoryIds = updated(dbModel.categories, categories)
        dbModel.updateSubcategoryIds = updated(dbModel.subcategories, subcategories)
        dbModel.updateMaterialIds = updated(dbModel.materials, materials)
        dbModel.deleteCategories = deleted(dbModel.categories, categories)
        dbModel.deleteSubcategoriesIds = deleted(dbModel.subcategories, subcategories)
        dbModel.deleteMaterialIds = deleted(dbModel.materials, materials)
    }

    override suspend fun addToCache(model: InfoUpdatesData, vararg args: Any) {}

    /**
     * Example: network [(1,5),(2,9)] and stored [(2,7),(3,4)] give [1,2]: id 1 is unknown and id 2
     * is newer. An equal time is not fetched again.
     */
    private fun updated(network: List<UpdatedAtDto>, stored: List<UpdatedAtDto>): List<Int> {
        val storedTimes = stored.associate { it.id to it.updatedAt }
        return network.filter { storedTimes[it.id] == null || storedTimes[it.id]!! < it.updatedAt }.map { it.id }
    }

    /**
     * With the same example this gives [3]: the only stored id the server no longer lists.
     */
    private fun deleted(network: List<UpdatedAtDto>, stored: List<UpdatedAtDto>): List<Int> {
        val networkIds = network.map { it.id }.toSet()
        return stored.map { it.id }.filter { it !in networkIds }
    }
}
