/*
 * Cancels every download in the presenter's filtered list, keeping the presenter's
 * cancelAllAvailable flag false while the interactor call runs.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.EmitListener

internal class DownloadsPresenterOnCancelAllClickClosure1x1(private val presenter: DownloadsPresenter) :
    suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.cancelAllAvailable = false
        presenter.interactor.cancelAllDownloads(presenter.filteredDownloads)
        // Reached only when cancelAllDownloads returns normally.
        presenter.cancelAllAvailable = true
    }

}
