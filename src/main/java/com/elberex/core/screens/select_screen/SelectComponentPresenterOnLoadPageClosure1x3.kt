/*
 * Sets the presenter's requestJob back to null when this argument-less suspend callback runs.
 */
package com.elberex.core.screens.select_screen

/**
 * Clears the finished request job.
 */
internal class SelectComponentPresenterOnLoadPageClosure1x3(
    private val presenter: SelectComponentPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.requestJob = null
    }
}
