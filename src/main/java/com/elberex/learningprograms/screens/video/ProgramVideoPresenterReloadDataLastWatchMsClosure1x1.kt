/*
 * Reads the stored last-watch position for this material, the value the hide path saves as a time
 * or 0.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterReloadDataLastWatchMsClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long =
        presenter.interactor.getLastWatchMoment(presenter.arguments.materialId)
}
