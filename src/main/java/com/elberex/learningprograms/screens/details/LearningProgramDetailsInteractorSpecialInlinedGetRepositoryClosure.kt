/*
 * Resolves the compound repository at call time. The support services store comes from the
 * application assembly and is asked for the repository under the interactor's module configuration
 * id. The result is cast with as, which throws if another type is registered under that id.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(
        private val interactor: Interactor
) : () -> LearningProgramCompoundRepository {

    // Looks up the repository registered for the interactor's module
    override fun invoke(): LearningProgramCompoundRepository =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getRepository(interactor.getModuleConfiguration().id) as LearningProgramCompoundRepository
}
