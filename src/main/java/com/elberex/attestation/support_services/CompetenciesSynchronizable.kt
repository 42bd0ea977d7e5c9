/*
 * Runs competencies synchronization through the service resolved from the application assembly. On
 * success it refreshes the reminder's local data state for this module before passing completion
 * to the caller. Errors are printed and then forwarded, and nothing is offered for preload.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class CompetenciesSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        BaseApp.getApplication().assembly
                .getInstance(CompetenciesSynchronizationService::class.java)
                .sync(object : UpdateListener {
                    override fun onEndUpdate() {
                        // The reminder is refreshed before the caller's onEndUpdate, so its state
                        // is current when the caller reacts.
                        updateLocalDataState()
                        listener.onEndUpdate()
                    }

                    override fun onError(ex: Exception) {
                        ex.printStackTrace()
                        listener.onError(ex)
                    }
                })
    }

    fun updateLocalDataState() {
        // Does nothing when the store has no reminder for this moduleId.
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
                .getReminder(moduleId)?.updateLocalDataState()
    }

    override fun getDataForPreload(): List<Downloadable> {
        return emptyList()
    }

}
