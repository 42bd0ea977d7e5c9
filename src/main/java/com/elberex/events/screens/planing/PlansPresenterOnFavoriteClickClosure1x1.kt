/*
 * Suspending closure: invoking it ignores the scope and passes the captured event to the
 * presenter's interactor setFavorite call.
 */
package com.elberex.events.screens.planing

import com.elberex.core.services.events.EventDto

import kotlinx.coroutines.CoroutineScope

internal class PlansPresenterOnFavoriteClickClosure1x1(
    private val presenter: PlansPresenter,
    private val event: EventDto,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setFavorite(event)
    }
}
