/*
 * Sends locally stored "is new" ids and view dates for info categories and materials to the
 * server, then removes the accepted records from local storage. getFromDatabase gathers all four
 * provider lists into one database model. addToNetwork sends whichever lists hold data and returns
 * a model holding only the records the server accepted. addToDatabase deletes the records in the
 * model it receives from the same four providers.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.repository.SendRepository
import com.elberex.info.data.providers.InfoCategoryIsNewProvider
import com.elberex.info.data.providers.InfoCategoryViewDateProvider
import com.elberex.info.data.providers.InfoMaterialIsNewProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.send.ViewInfoDto
import com.elberex.info.services.api.InfoApiInteractorService
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class InfoStatisticSendRepository: SendRepository<InfoNetworkModel, InfoNetworkModel, InfoDatabaseModel>(
    networkToDatabaseMapper = InfoNetworkToDatabaseMapper(),
    databaseToSendDataMapper = InfoDatabaseToSendMapper()
) {

    /**
     * The API service and the four providers are resolved from the application assembly once, when
     * the repository is built.
     */
    private val apiService = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)

    private val offlineCategoryIsNewProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)
    private val offlineCategoryViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val offlineMaterialIsNewProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)
    private val offlineMaterialViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)

    override suspend fun getFromDatabase(args: Array<out Any>): InfoDatabaseModel {
        return InfoDatabaseModel(
            offlineCategoryIsNewProvider.getList(),
            offlineCategoryViewDateProvider.getList(),
            offlineMaterialIsNewProvider.getList(),
            offlineMaterialViewDateProvider.getList()
        )
    }

    override suspend fun addToNetwork(model: InfoNetworkModel): InfoNetworkModel {

        var result: BaseElberexBean<Int, Any>? = null
        var resultViewInfo: InfoSendViewedRequestDto? = null

        // If both id lists are null or empty, no request is made, `result` stays null, and no
        // is-new ids are marked for deletion.
        if (!model.categoriesIsNewId.isNullOrEmpty() || !model.materialsIsNewId.isNullOrEmpty()) {
            result = apiService.sendIsNew(model.categoriesIsNewId, model.materialsIsNewId)
        }

        if (!model.categoriesViewDate.isNullOrEmpty() || !model.materialsViewDate.isNullOrEmpty()) {
            resultViewInfo = apiService.sendInfoView(model.categoriesViewDate, model.materialsViewDate)
        }

        // View dates are deleted only as the server lists them under `success`, not as they were
        // sent. A skipped call or a null field gives an empty list, so nothing is removed.
        val deletedCategoriesViewDate: List<ViewInfoDto> = resultViewInfo?.success?.categories ?: emptyList()
        val deletedMaterialsViewDate: List<ViewInfoDto> = resultViewInfo?.success?.materials ?: emptyList()

        // Is-new ids count as sent only when `success` equals 1. Any other value, or a skipped
        // call, keeps every id for the next sync.
        val deletedOfflineCategoriesIsNewId = if (result?.success == 1) model.categoriesIsNewId else emptyList()
        val deletedOfflineMaterialsIsNewId = if (result?.success == 1) model.materialsIsNewId else emptyList()

        return InfoNetworkModel(
            deletedCategoriesViewDate,
            deletedMaterialsViewDate,
            deletedOfflineCategoriesIsNewId,
            deletedOfflineMaterialsIsNewId
        )
    }

    /**
     * Despite its name, this method only deletes rows. A SQLException from any provider
     * propagates, and the deletes already done stay done.
     */
    @Throws(SQLException::class)
    override suspend fun addToDatabase(model: InfoDatabaseModel) {
        offlineCategoryIsNewProvider.deleteListObjects(model.categoriesIsNew)
        offlineCategoryViewDateProvider.deleteListObjects(model.categoriesViewDate)

        offlineMaterialIsNewProvider.deleteListObjects(model.materialsIsNew)
        offlineMaterialViewDateProvider.deleteListObjects(model.materialsViewDate)
    }

    /**
     * Errors are swallowed here.
     */
    override fun onError(error: Throwable) {}

}
