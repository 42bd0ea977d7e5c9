package com.elberex.events.screens.details

import com.elberex.core.services.events.EventDto

import kotlinx.coroutines.CoroutineScope

/**
 * Click on favorite button action.
 *
 * @param presenter Event details presenter.
 * @param event Current event.
 */
internal class EventDetailsPresenterOnFavoriteClickClosure1x1(
    private val presenter: EventDetailsPresenter,
    private val event: EventDto
) : suspend (CoroutineScope) -> Unit {

    /**
     * Delegates to the interactor with the event captured when the closure was built; the scope is
     * unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setFavorite(event)
    }
}
