/*
 * Runs the attestation synchronization service. When it finishes, the module's reminder state is
 * refreshed before the caller's listener is told. Errors are printed and passed on unchanged, and
 * no data is preloaded.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class AttestationSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
            .sync(object : UpdateListener {
                override fun onEndUpdate() {
                    // The reminders are refreshed first, so they reflect the freshly synced data
                    // before the caller continues.
                    updateLocalDataState()
                    listener.onEndUpdate()
                }

                override fun onError(ex: Exception) {
                    ex.printStackTrace()
                    listener.onError(ex)
                }
            })
    }

    override fun getDataForPreload(): List<Downloadable> {
        return emptyList()
    }

    fun updateLocalDataState() {
        // When the store has no reminder handler for this module, the safe call skips the update.
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java).getReminder(moduleId)
            ?.updateLocalDataState()
    }
}
