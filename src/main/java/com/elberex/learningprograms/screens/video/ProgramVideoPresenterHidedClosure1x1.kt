/*
 * Saves where playback stopped, then records the material's watched and total durations through
 * the interactor, using the presenter's values at the moment it runs.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterHidedClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With 5 s or less left the next start goes back to the beginning
        val lastWatch = if (presenter.videoDurationMs - presenter.timeMs > 5000L) {
            presenter.timeMs
        } else {
            0L
        }
        presenter.interactor.setLastWatchMoment(presenter.arguments.materialId, lastWatch)
        presenter.interactor.updateMaterial(
            presenter.arguments.materialId,
            presenter.userDurationMs,
            presenter.videoDurationMs
        )
    }
}
