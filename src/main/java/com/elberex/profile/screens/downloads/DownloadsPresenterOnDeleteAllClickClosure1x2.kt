/*
 * Suspend callback whose only work is calling the presenter's onRefresh.
 */
package com.elberex.profile.screens.downloads

internal class DownloadsPresenterOnDeleteAllClickClosure1x2(private val presenter: DownloadsPresenter) :
    suspend () -> Unit {

    override suspend fun invoke() {
        presenter.onRefresh()
    }

}
