/*
 * Suspend function over a coroutine scope that asks the interactor for the event with the
 * arguments' id, returning a null result unchanged.
 */
package com.elberex.events.screens.details

import com.elberex.core.services.events.EventDto

import kotlinx.coroutines.CoroutineScope

internal class EventDetailsPresenterReloadDataEventResponseClosure1x1x1(
    private val presenter: EventDetailsPresenter,
    private val arguments: EventDetailsArguments
) : suspend (CoroutineScope) -> EventDto? {

    override suspend fun invoke(scope: CoroutineScope): EventDto? {
        return presenter.interactor.getEventFromNetwork(arguments.id)
    }
}
