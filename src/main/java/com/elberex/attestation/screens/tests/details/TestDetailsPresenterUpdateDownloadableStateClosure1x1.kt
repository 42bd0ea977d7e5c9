/*
 * Suspending callback that first copies the status of the presenter's current test download into a
 * shared AtomicReference. It then asks the interactor to update the given downloadable and returns
 * the interactor's float-and-string pair.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class TestDetailsPresenterUpdateDownloadableStateClosure1x1(
    private val presenter: TestDetailsPresenter,
    private val downloadable: Downloadable,
    private val oldStatus: AtomicReference<String?>,
) : suspend (CoroutineScope) -> Pair<Float, String> {

    override suspend fun invoke(scope: CoroutineScope): Pair<Float, String> {
        val test = presenter.test
        if (test != null) {
            val download = test.download
            if (download != null) {
                // oldStatus keeps its previous value when the presenter has no test or the test
                // has no download.
                oldStatus.set(download.status)
            }
        }
        return presenter.interactor.updateDownloadableState(downloadable)
    }
}
