/*
 * Syncs info data by blocking the caller while the compound repository refreshes and saves its
 * database data. The update listener is told the update has ended only through the emitter's
 * completion callback. No downloadables are offered for preload.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import kotlinx.coroutines.runBlocking

class InfoSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    override fun syncData(listener: UpdateListener) {
        // runBlocking keeps syncData synchronous, so the caller's thread waits for updateSaveData
        // to return.
        runBlocking {
            BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java).apply {
                updateSaveData(
                    EmitBuilder<InfoDatabaseData>().onCompleted {
                        listener.onEndUpdate()
                    }.build(),
                    arrayOf()
                )
            }
        }
    }

    /**
     * An empty list means this module asks for nothing to be preloaded.
     */
    override fun getDataForPreload(): List<Downloadable> = emptyList()
}
