package com.elberex.learningprograms

import com.elberex.ModuleTestApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

/** The app of the learning programs module's tests. */
class LearningProgramsTestApp : ModuleTestApp() {
    // what the app's support services factory keeps for a learning programs module
    override fun addSupportServices(store: SupportServicesStore, id: Int) {
        store.addRepository(id, LearningProgramCompoundRepository(id))
        store.addDescription(id, LearnProgramsModuleDescription(id))
    }
}
