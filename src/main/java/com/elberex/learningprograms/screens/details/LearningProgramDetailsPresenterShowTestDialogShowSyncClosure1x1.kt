/*
 * Wraps the interactor's check for stored offline statistics as a suspend function of a coroutine
 * scope, and returns its result unchanged.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterShowTestDialogShowSyncClosure1x1(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return presenter.interactor.hasOfflineStatistic()
    }

}
