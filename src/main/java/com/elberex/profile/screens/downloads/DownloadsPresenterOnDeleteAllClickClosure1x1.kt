/*
 * Removes every download in the presenter's filtered list, keeping the presenter's
 * removeAllAvailable flag false while the interactor call runs.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.EmitListener

internal class DownloadsPresenterOnDeleteAllClickClosure1x1(private val presenter: DownloadsPresenter) :
    suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.removeAllAvailable = false
        presenter.interactor.removeAllDownloads(presenter.filteredDownloads)
        // Reached only when removeAllDownloads returns normally.
        presenter.removeAllAvailable = true
    }

}
