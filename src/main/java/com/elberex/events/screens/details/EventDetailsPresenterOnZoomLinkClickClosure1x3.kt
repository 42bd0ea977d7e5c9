package com.elberex.events.screens.details

import com.elberex.conference_api.VideoConference
import com.elberex.core.services.events.ConfigurationZoom

/**
 * Zoom link click action, joins or start zoom conference.
 *
 * @param presenter Event details presenter.
 * @param conference [VideoConference] provider.
 *
 * @see VideoConference.joinMeeting
 * @see VideoConference.startMeeting
 */
internal class EventDetailsPresenterOnZoomLinkClickClosure1x3(
    private val presenter: EventDetailsPresenter,
    private val conference: VideoConference
) : suspend () -> Unit {

    override suspend fun invoke() {
        val zoomConfig: ConfigurationZoom? = presenter.zoomConfig
        // A null config counts as not being host, so a missing configuration always joins rather
        // than starts the meeting.
        if (zoomConfig?.isHost != 1) {
            conference.joinMeeting()
            presenter.analyticService.sendZoomLinkClickEvent()
        } else {
            presenter.analyticService.sendZoomOrganizerStartEvent()
            conference.startMeeting()
        }
        // The progress view is faded out on both branches, closing the fade-in started before the
        // join or start.
        presenter.view.fadeOutProgress()
    }
}
