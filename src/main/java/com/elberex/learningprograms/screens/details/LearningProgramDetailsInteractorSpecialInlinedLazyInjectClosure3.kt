package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

class LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3 : () -> ProgramMaterialTestSettingsProvider {

    /**
     * Fetched from the application assembly each time it is invoked.
     */
    override fun invoke(): ProgramMaterialTestSettingsProvider =
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
}
