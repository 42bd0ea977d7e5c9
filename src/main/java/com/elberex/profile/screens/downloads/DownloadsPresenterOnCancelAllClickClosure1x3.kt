/*
 * Suspend callback whose only work is calling the presenter's onRefresh.
 */
package com.elberex.profile.screens.downloads

internal class DownloadsPresenterOnCancelAllClickClosure1x3(private val presenter: DownloadsPresenter) :
    suspend () -> Unit {

    override suspend fun invoke() {
        presenter.onRefresh()
    }

}
