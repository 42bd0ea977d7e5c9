/*
 * Supplies data for the learning progress report: it checks connectivity and fetches materials
 * passing for a manager through the team API.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.screens.types.base.interactor.Interactor

class ReportProgressLearningInteractor: Interactor() {

    /**
     * Resolved when the interactor is constructed, while api below is resolved only on first use.
     */
    private val networkStateProvider: NetworkStateProvider =
            BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val api: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }

    /**
     * Uses a custom getter, so connectivity is queried on every read rather than cached.
     */
    val isOnline get() = networkStateProvider.isConnected()

    fun getMaterialsPassing(emitListener: EmitListener<BaseElberexBean<ReportMaterialsResponse, Any>>, managerId: Int?) {
        runCoroutineWithEmitter(emitListener) {
            // managerId may be null, and the second argument is always passed as null.
            api.getMaterialsPassing(managerId, null)
        }
    }

}
