/*
 * Runs certificate synchronization by handing it to a synchronization service resolved lazily from
 * the application assembly. The caller's listener is wrapped, so completion passes straight
 * through and errors are printed before being forwarded. Nothing is offered for preloading,
 * because an empty list is returned.
 */
package com.elberex.results.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.results.sync.CertificatesSynchronizationService

internal class CertificatesSynchronizable(
    moduleId: Int
) : SupportSynchronizable(moduleId) {

    private val syncService: CertificatesSynchronizationService by lazy {
        BaseApp.getApplication().assembly.getInstance(CertificatesSynchronizationService::class.java)
    }

    override fun syncData(listener: UpdateListener) {
        syncService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                listener.onEndUpdate()
            }

            override fun onError(ex: Exception) {
                ex.printStackTrace()
                listener.onError(ex)
            }
        })
    }

    override fun getDataForPreload(): List<Downloadable> {
        return ArrayList()
    }
}
