/*
 * A supplier that returns the memory service from the application assembly; it holds no state and
 * caches nothing itself.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

internal class LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2 : () -> MemoryService {

    /**
     * Resolved from the application assembly on each call.
     */
    override fun invoke(): MemoryService =
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
}
