/*
 * Records the material's watched and video durations through the interactor with the presenter's
 * current values; unlike the hide path, it stores no last-watch moment.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

internal class ProgramVideoPresenterOnBackPressedClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateMaterial(
            presenter.arguments.materialId,
            presenter.userDurationMs,
            presenter.videoDurationMs
        )
    }
}
