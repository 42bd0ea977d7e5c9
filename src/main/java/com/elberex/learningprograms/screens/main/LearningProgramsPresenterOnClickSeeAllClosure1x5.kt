/*
 * A suspend callback that, when invoked, fades out the progress indicator on the presenter's view.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterOnClickSeeAllClosure1x5(
    private val presenter: LearningProgramsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
