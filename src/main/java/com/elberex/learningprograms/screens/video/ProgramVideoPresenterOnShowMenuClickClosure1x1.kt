/*
 * Shows a progress indicator, saves the material's watched and video durations, hides the
 * indicator, then routes to the material list for this material and program.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramVideoPresenterOnShowMenuClickClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        // Only the save leaves the caller's dispatcher; the view and router calls run on it, and
        // if the save throws, the indicator stays and no navigation happens.
        withContext(Dispatchers.IO) {
            presenter.interactor.updateMaterial(
                presenter.arguments.materialId,
                presenter.userDurationMs,
                presenter.videoDurationMs
            )
        }
        presenter.view.fadeOutProgress()
        presenter.router.startMaterialListInteraction(
            presenter.arguments.materialId,
            presenter.arguments.programId
        )
    }
}
