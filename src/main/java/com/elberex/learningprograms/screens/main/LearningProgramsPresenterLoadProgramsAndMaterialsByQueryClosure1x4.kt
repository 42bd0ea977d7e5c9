/*
 * Error callback for the query search: for any Throwable the view switches to the
 * no-search-results empty state and is marked empty.
 */
package com.elberex.learningprograms.screens.main

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x4(
        private val presenter: LearningProgramsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        presenter.view.setNoSearchResultsEmptyView()
        presenter.view.onEmpty()
    }
}
