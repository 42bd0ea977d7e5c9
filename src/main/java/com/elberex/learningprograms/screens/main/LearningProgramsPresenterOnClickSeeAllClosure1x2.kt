/*
 * Suspending no-argument callback that shows progress by calling fadeInProgress on the presenter's
 * view.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterOnClickSeeAllClosure1x2(
        private val presenter: LearningProgramsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.view.fadeInProgress()
    }
}
