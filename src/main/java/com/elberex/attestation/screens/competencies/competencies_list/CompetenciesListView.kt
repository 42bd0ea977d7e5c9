package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

class CompetenciesListView : AttestationListView() {

    /**
     * Resolved lazily, so the assembly is only queried the first time getTitle runs.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider
            by lazy {
                BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
            }

    override fun getTitle(): String? {
        // The title comes from the "competencies" module description; null when no description is
        // found.
        return moduleDescriptionProvider.getModuleDescription("competencies")?.title
    }
}
