/*
 * Resolves the test settings provider from the application assembly each time it is invoked;
 * nothing is cached here, so every call repeats the lookup.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

class ProgramMaterialTestInteractorSpecialInlinedLazyInjectClosure : () -> ProgramMaterialTestSettingsProvider {
    override fun invoke(): ProgramMaterialTestSettingsProvider {
        return BaseApp.getApplication().getAssembly().getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }
}
