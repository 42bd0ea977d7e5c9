/*
 * Loads one page of info items as a suspend lambda run in a coroutine scope. It fetches the page
 * on the IO dispatcher, appends the results to the presenter's shared item list, pushes the whole
 * list to the view, and tells the callback whether the last page was reached. On failure it marks
 * the presenter as errored, hides the progress, and reports a page error. Cancellation is rethrown
 * instead of being handled.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.screens.verification.info.InfoPresenter.InfoPresenterOnLoadPageClosure1x1

import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.UpdateException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InfoPresenterOnLoadPageClosure(
    private val page: Int,
    private val presenter: InfoPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The fetch runs on IO through InfoPresenterOnLoadPageClosure1x1, given the presenter
            // and page, and its result is destructured into the page items and metadata.
            val (items, meta) = withContext(
                Dispatchers.IO,
                InfoPresenterOnLoadPageClosure1x1(presenter, page)
            )
            // For page 1 or lower, the interactor's getDataForInfo entries go into the list before
            // the fetched items, so they lead the list.
            if (page <= 1) {
                presenter.items.addAll(presenter.interactor.getDataForInfo())
            }
            presenter.items.addAll(items)
            presenter.errorLoading = false
            presenter.view.setData(presenter.items)
            // For example, currentPage 3 of pagesCount 3 reports true (no more pages), and 2 of 3
            // reports false. Missing metadata or pagination also reports true.
            meta?.pagination?.let { pagination ->
                onLoadCallback.onLoadPageFinished(pagination.currentPage == pagination.pagesCount)
            } ?: onLoadCallback.onLoadPageFinished(true)
        } catch (e: CancellationException) {
            // The screen was left (destroy cancels the load): no error to show.
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            presenter.errorLoading = true
            presenter.view.fadeOutProgress()
            // Any exception that is not an UpdateException gives a null code, so the network error
            // is shown.
            val exCode = (e as? UpdateException)?.errorCode
            // Error code 4009 gets no network error message
            if (exCode != 4009) {
                presenter.view.showNetworkError()
            }
            // The callback hears of the failure on every error path, whatever the code.
            onLoadCallback.onLoadPageError()
        }
    }
}
