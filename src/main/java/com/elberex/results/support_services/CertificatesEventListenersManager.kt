/*
 * Reacts to the app-wide data-drop event by deleting certificate files from storage and then
 * clearing the stored certificate records. The certificate provider and naming rule are resolved
 * lazily from the application assembly, so both are fetched only when a drop first happens. The
 * drop listener is added to whatever module listeners the parent class already returns.
 */
package com.elberex.results.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import java.io.File
import java.sql.SQLException

class CertificatesEventListenersManager(
    moduleId: Int,
) : SupportEventListenersManager(moduleId) {

    private val provider: CertificateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CertificateProvider::class.java)
    }

    private val namingRule: NamingRule by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(NamingRule::class.java, CertificateNamingRule::class.java)
    }

    override fun getModuleEventListener() = super.getModuleEventListener().also {
        it.add(AppEventListener { appEvent ->
            when (appEvent) {
                is CoreEvents.DataDrop -> dropData()
            }
        })
    }

    // Deletes downloaded certificate files and clears the stored certificates.
    private fun dropData() {
        try {
            val certificates = provider.list
            for (certificate in certificates) {
                val downloadable = SimpleUrlDownloadable(certificate.url)
                // The local path is rebuilt from each certificate's URL with the same naming rule,
                // so a certificate whose file is absent is simply skipped.
                val fileName = namingRule.getFilenameFromDownloadable(downloadable)
                val file = File(fileName)
                if (file.exists()) {
                    file.delete()
                }
            }
            // Records are cleared only after the file loop finishes. An SQLException from listing
            // or clearing is printed and swallowed, so the drop event never fails.
            provider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
