/*
 * Looks up the materials send repository in the application's assembly each time it is invoked.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp

class LearningProgramSendRepositorySpecialInlinedLazyInjectClosure : () -> Any {
    /**
     * The return type narrows the declared Any to MaterialsSendRepository.
     */
    override fun invoke(): MaterialsSendRepository {
        return BaseApp.getApplication().getAssembly().getInstance(MaterialsSendRepository::class.java)
    }
}
