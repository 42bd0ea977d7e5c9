/*
 * Looks up the ConfigurationManager in the application's assembly each time it is invoked. It acts
 * as a zero-argument function, and Lambda(0) declares that arity.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import kotlin.jvm.internal.Lambda

class LearningProgramsDataRepositorySpecialInlinedLazyInjectClosure :
    Lambda<ConfigurationManager>(0), () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

}
