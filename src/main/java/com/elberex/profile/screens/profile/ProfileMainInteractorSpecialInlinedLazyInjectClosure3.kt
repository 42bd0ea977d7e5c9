/*
 * Stateless supplier: every invoke repeats the class lookup, and nothing is kept between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.repo.LearningProgramMapper

/**
 * Fetches the learning program mapper from the application assembly.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure3 : Function0<LearningProgramMapper> {
    override fun invoke(): LearningProgramMapper {
        // The fully qualified name is the same LearningProgramMapper as the import; sharing of the
        // returned instance is up to the assembly.
        return BaseApp.getApplication().assembly.getInstance(
            com.elberex.learningprograms.services.repo.LearningProgramMapper::class.java
        )
    }
}
