/*
 * Records an HTML view statistic for the captured component id through the presenter's interactor
 * when invoked.
 */
package com.elberex.learningprograms.screens.details

class LearningProgramDetailsPresenterOnComponentClickClosure9x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val id: Int
) : () -> Unit {

    override fun invoke() {
        presenter.interactor.addHtmlViewStatistic(id)
    }
}
