/*
 * Wraps a suspend call that takes a coroutine scope, ignores it, and passes the captured event to
 * the presenter's interactor setFavorite.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto
import kotlinx.coroutines.CoroutineScope

internal class EventsPresenterOnFavoriteClickClosure1x1(
    private val presenter: EventsPresenter,
    private val event: EventDto,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setFavorite(event)
    }
}
