/*
 * Extends DataRepository so that HTTP failures are passed, as the raw text of the response's error
 * body, to an ErrorChecker obtained from the application-wide assembly.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import retrofit2.HttpException

abstract class DataRepositoryWithErrorChecker<NetworkModel: Any, DatabaseModel: Any>(
    memoryData: MemoryStorage<DatabaseModel>?,
    networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) : DataRepository<NetworkModel, DatabaseModel>(memoryData, networkModelToDatabaseModelMapper) {

    /**
     * Resolved once per instance during construction, so BaseApp's assembly must already be able
     * to supply an ErrorChecker when a subclass is created.
     */
    private val errorChecker: ErrorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    override fun onError(e: HttpException) {
        // Anything thrown while reading the body or checking it is printed and swallowed, so
        // onError itself never throws.
        try {
            // A missing response or error body gives checkError null instead of throwing.
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

}
