/*
 * Handles the answer to the GPS prompt before sending: it logs analytics and, if GPS was turned
 * on, requests a location. It records that location as the presenter's send location and sends the
 * answers with a request part holding the start time, start location and send location. A refusal
 * or a bad location result shows a dialog, and its retry action calls onSendClick to start over.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import java.util.concurrent.atomic.AtomicReference

class TaskProcessPresenterOnSendClickClosure3x3(private val presenter: TaskProcessPresenter,
                                                private val answersSendRequestPart: AtomicReference<TimeAndLocationRequestPart?>,
                                                private val fields: Map<Int, Answer>) : (Boolean) -> Unit {
    override fun invoke(gpsTurnedOn: Boolean) {
        // This event is logged whenever a title exists, whichever choice the user made.
        presenter.title?.let {
            presenter.tasksAnalyticService.sendAskGpsWindowEvent(it)
        }
        if (gpsTurnedOn) {
            presenter.title?.let {
                presenter.tasksAnalyticService.sendAskGpsSwitchonEvent(it)
            }
            presenter.view.showCheckingYourLocationLayout()
            presenter.geoLocationService.getLocation { latitude, longitude, geolocationFake, mocksAllowed ->
                if (!mocksAllowed) {
                    presenter.view.showNoAccessGeopositionDialog(true, false, false, true)
                    return@getLocation
                }
                if (geolocationFake == true) {
                    presenter.title?.let {
                        presenter.tasksAnalyticService.sendGeolocationFakeEvent(it)
                    }
                    presenter.view.showWeCantFindYourGeopositionDialog(false) { presenter.onSendClick() }
                    return@getLocation
                }
                // Only the current send coordinates must be non-null; a missing start location
                // yields Geolocation(null, null) rather than stopping the send.
                if (latitude != null && longitude != null) {
                    presenter.sendGeolocation = latitude to longitude
                    // The part is stored in the shared reference before sending, so anyone holding
                    // that reference sees the part that was sent.
                    answersSendRequestPart.set(TimeAndLocationRequestPart(
                            presenter.startTime,
                            Geolocation(presenter.startGeolocation?.first, presenter.startGeolocation?.second),
                            Geolocation(presenter.sendGeolocation?.first, presenter.sendGeolocation?.second)
                    ))
                    presenter.view.hideCheckingYourLocationLayout()
                    presenter.sendAnswers(fields, answersSendRequestPart.get())
                } else {
                    presenter.view.showWeCantFindYourGeopositionDialog(false) { presenter.onSendClick() }
                }
            }
            // This runs once getLocation returns, whatever branch its callback takes.
            presenter.view.hideCheckingYourLocationLayout()
        } else {
            presenter.view.showNoAccessGeopositionDialog(false, false, false, true)
            presenter.title?.let {
                presenter.tasksAnalyticService.sendAskGpsCancelEvent(it)
            }
        }
    }
}
