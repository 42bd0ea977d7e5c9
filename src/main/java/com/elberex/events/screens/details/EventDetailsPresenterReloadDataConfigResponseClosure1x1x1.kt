/*
 * Suspend function over a coroutine scope that fetches the zoom configuration for the event whose
 * id the arguments carry, returning the raw response bean.
 */
package com.elberex.events.screens.details

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.events.ZoomConfigResponse

import kotlinx.coroutines.CoroutineScope

internal class EventDetailsPresenterReloadDataConfigResponseClosure1x1x1(
    private val presenter: EventDetailsPresenter,
    private val arguments: EventDetailsArguments
) : suspend (CoroutineScope) -> BaseElberexBean<ZoomConfigResponse, Any> {

    override suspend fun invoke(scope: CoroutineScope): BaseElberexBean<ZoomConfigResponse, Any> {
        // The scope argument is not used.
        return presenter.interactor.getZoomConfig(arguments.id)
    }
}
