/*
 * Looks up the learning-program context service once from the application assembly, when the
 * interactor is created, and passes its online check on to the presenter.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

class DescriptionDetailsInteractor : Interactor() {
    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    fun isOnline() = contextService.isOnline()
}
