/*
 * Suspending step that saves the captured favorite flag for the program id, which is read from the
 * presenter's arguments at the moment it runs.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

class LearningProgramDetailsPresenterOnFavoriteClickClosure1x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setIsFavorite(presenter.arguments.id, value)
    }
}
