/*
 * Error handler for opening an external file: any throwable, whatever its kind, shows the view's
 * no-internet warning.
 */
package com.elberex.learningprograms.screens.details

class LearningProgramDetailsPresenterOpenExternalFileClosure1x3(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(throwable: Throwable) {
        presenter.view.showNoInternetWarning()
    }

}
