/*
 * Suspending step that asks the presenter's interactor for the captured downloadable's download
 * status and returns that string unchanged to the caller.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

class LearningProgramDetailsPresenterOnDownloadClickDownloadStatusClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        return presenter.interactor.getDownloadStatus(downloadable)
    }
}
