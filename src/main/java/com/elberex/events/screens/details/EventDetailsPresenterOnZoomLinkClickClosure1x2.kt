package com.elberex.events.screens.details

/**
 * Action to start fade in loading view.
 *
 * @param presenter Event details presenter.
 */
internal class EventDetailsPresenterOnZoomLinkClickClosure1x2(
    private val presenter: EventDetailsPresenter
) : suspend () -> Unit {

    /**
     * Shows progress before the conference call, which fades it out afterwards.
     */
    override suspend fun invoke() {
        presenter.view.fadeInProgress()
    }
}
