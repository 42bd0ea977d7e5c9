/*
 * On a refresh failure, shows the no-network notice, empties the pager's screen list and prints
 * the error's stack trace.
 */
package com.elberex.discover.screens.pager

internal class DiscoverPagerPresenterOnRefreshClosure1x3(
        private val presenter: DiscoverPagerPresenter
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        presenter.view.showNoNetworkMessage()
        presenter.view.setScreens(ArrayList())
        e.printStackTrace()
    }
}
