/*
 * Decides whether a task may start from the given coordinates, mock-location flag and GPS state,
 * and records on the presenter where and when it starts. Mock locations, missing coordinates,
 * being offline and a failed time request each show a dialog whose action calls
 * presenter.requestStartTime again. GPS switched off shows a dialog with no retry callback. The
 * coordinate and server-time steps run in a coroutine launched on the presenter, which ends by
 * hiding the checking-location layout.
 */
package com.elberex.tasks.screens.process

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class TaskProcessPresenterRequestStartTimeClosure1x3(
        private val presenter: TaskProcessPresenter
) : (Double?, Double?, Boolean?, Boolean) -> Unit {

    override fun invoke(
            latitude: Double?,
            longitude: Double?,
            isGpsMockModeEnabled: Boolean?,
            isGpsEnabled: Boolean
    ) {
        // Only true counts as mock mode; a null flag falls through to the GPS check. The analytics
        // event is sent only when the presenter has a title.
        if (isGpsMockModeEnabled == true) {
            presenter.title?.let {
                presenter.tasksAnalyticService.sendGeolocationFakeEvent(taskName = it)
            }
            presenter.view.showWeCantFindYourGeopositionDialog(canShowDialog = true) {
                presenter.requestStartTime()
            }
            return
        }

        if (!isGpsEnabled) {
            presenter.view.showNoAccessGeopositionDialog(
                    canShowDialog = true,
                    isGpsEnabledDialog = true,
                    isLocationPermissionDialog = false,
                    isLocationAccuracyDialog = false
            )
            return
        }

        presenter.launch {
            if (latitude == null || longitude == null) {
                presenter.view.showWeCantFindYourGeopositionDialog(canShowDialog = true) {
                    presenter.requestStartTime()
                }
                return@launch
            }

            // Stored before the online check, so the coordinates are kept even when the time
            // request is never made.
            presenter.startGeolocation = latitude to longitude

            if (!presenter.interactor.isOnline()) {
                presenter.view.showNoServerConnectionDialog(canShowDialog = true) {
                    presenter.requestStartTime()
                }
                return@launch
            }

            try {
                val response = presenter.getTimeInMillis()

                // A null response or timestamp leaves startTime unchanged, yet the checking layout
                // is still hidden below.
                response?.timestamp?.let {
                    presenter.startTime = it
                }
            } catch (error: CancellationException) {
                // The screen was left (destroy): no dialog to show.
                throw error
            } catch (error: Throwable) {
                // Any failure other than cancellation gets the same retry dialog as being offline.
                error.printStackTrace()
                presenter.view.showNoServerConnectionDialog(canShowDialog = true) {
                    presenter.requestStartTime()
                }
                return@launch
            }

            presenter.view.hideCheckingYourLocationLayout()
        }
    }

}
