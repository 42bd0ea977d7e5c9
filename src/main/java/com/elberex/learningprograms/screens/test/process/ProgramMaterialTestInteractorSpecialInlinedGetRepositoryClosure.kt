/*
 * Supplies the compound repository on demand. Each invoke looks up the support services store in
 * the application assembly and asks it for the repository registered under the interactor's module
 * configuration id.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor

class ProgramMaterialTestInteractorSpecialInlinedGetRepositoryClosure(
    private val interactor: Interactor
) : () -> LearningProgramCompoundRepository {
    override fun invoke(): LearningProgramCompoundRepository {
        // The cast to the non-null repository type throws if the store returns null or a different
        // repository type for that id.
        return BaseApp.getApplication().getAssembly().getInstance(SupportServicesStore::class.java).getRepository(interactor.getModuleConfiguration().id) as LearningProgramCompoundRepository
    }
}
