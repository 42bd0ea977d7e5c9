/*
 * Suspend function object that copies the presenter's current download status into a shared
 * AtomicReference, then returns the Float and String pair produced by the interactor's
 * updateDownloadableState.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.downloadable.Downloadable

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class InterviewDetailsPresenterUpdateDownloadableStateClosure1x1(
    private val presenter: InterviewDetailsPresenter,
    private val downloadable: Downloadable,
    private val oldStatus: AtomicReference<String?>
) : suspend (CoroutineScope) -> Pair<Float, String> {

    override suspend fun invoke(scope: CoroutineScope): Pair<Float, String> {
        // Remember the status before it is refreshed
        presenter.interview?.download?.let {
            // Skipped when interview or download is null, so the reference keeps whatever value it
            // held before.
            oldStatus.set(it.status)
        }
        return presenter.interactor.updateDownloadableState(downloadable)
    }
}
