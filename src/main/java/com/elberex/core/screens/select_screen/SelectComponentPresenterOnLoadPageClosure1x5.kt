/*
 * Handles a failed page load. Codes 4014 and 4015 of a CodeException either return a result
 * through the router or refresh around the parent id. Cancellations are ignored, and any other
 * error clears the request and shows a network error.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadPageFinishCallback
import java.util.concurrent.CancellationException

internal class SelectComponentPresenterOnLoadPageClosure1x5(
    private val presenter: SelectComponentPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        when (error) {
            is CodeException -> {
                // Any other CodeException code does nothing here, so requestJob stays set and the
                // callback is not told.
                when (error.code) {
                    4014 ->
                        presenter.router.backWithResult(RemoveGroupArguments(presenter.arguments.parentId))
                    4015 -> {
                        // The parent id becomes the current id before the refresh, so the reloaded
                        // pages try to select it.
                        presenter.currentId = presenter.arguments.parentId
                        presenter.onRefresh()
                    }
                }
            }
            is CancellationException -> return // Don't care
            else -> {
                presenter.requestJob = null
                error.printStackTrace()
                presenter.view.showNetworkError()
                presenter.updateEmptyPlaceholder()
                onLoadCallback.onLoadPageError()
            }
        }
    }
}
