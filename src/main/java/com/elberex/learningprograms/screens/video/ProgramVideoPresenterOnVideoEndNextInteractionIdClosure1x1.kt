/*
 * Looks up, through the interactor, the id of the video after this material in its program,
 * returning the nullable result unchanged.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterOnVideoEndNextInteractionIdClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? =
        presenter.interactor.getNextVideoId(presenter.arguments.programId, presenter.arguments.materialId)
}
