/*
 * Suspending no-argument callback that shows the progress indicator by calling fadeInProgress on
 * the presenter's view.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x1(
        private val presenter: LearningProgramsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.view.fadeInProgress()
    }
}
