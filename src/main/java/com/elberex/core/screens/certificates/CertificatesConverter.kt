/*
 * Flattens module-grouped certificate DTOs into Certificate objects and regroups them into a
 * sorted map keyed by category. Only toMap uses the two services, which are fetched lazily from
 * the application assembly on first use, so that assembly must exist before toMap first runs.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.data.certificates.ModuleCertificatesDto
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.services.configuration.ConfigurationManager

class CertificatesConverter {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            ConfigurationManager::class.java
        )
    }

    private val filterByContentTypeProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            FilterByContentTypeProvider::class.java
        )
    }

    fun responseToList(response: List<ModuleCertificatesDto>): List<Certificate> {
        return ArrayList<Certificate>().apply {
            response.forEach {
                // A module whose items are null contributes nothing, and each certificate is built
                // with its module's entity type, id and name.
                val certificates = it.items?.map { certificateDto ->
                    Certificate(
                        certificateDto, it.entityType, it.moduleId, it.moduleName
                    )
                }?: emptyList()

                addAll(certificates)
            }
        }
    }

    /**
     * Sorting happens before grouping, and groupBy keeps encounter order, so each category's list
     * stays in comparator order.
     */
    fun toMap(certificates: List<Certificate>): Map<CertificateCategory, List<Certificate>> {
        return certificates
            .sortedWith(CertificateDescendingComparator())
            .groupBy { it.moduleId to it.entityType }.mapKeys { keys ->
                val moduleId = keys.key.first
                val entityType = keys.key.second

                // A module with no configuration falls back to a category holding the bare module
                // id, an empty title and order 0. toSortedMap then orders the categories by their
                // natural ordering.
                return@mapKeys configurationManager.getModuleConfiguration(moduleId).let { module ->
                    module?.let {
                        CertificateCategory(
                            it.id,
                            filterByContentTypeProvider.getContentTypeTitle(entityType, it),
                            it.order?:0
                        )
                    }?:CertificateCategory(moduleId,"",0)
                }
            }.toSortedMap()
    }
}
