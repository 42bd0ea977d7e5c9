/*
 * Suspending no-argument callback that hides the progress indicator by calling fadeOutProgress on
 * the presenter's view.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x5(
        private val presenter: LearningProgramsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
