/*
 * Handles a location result when a file is replaced: it checks the mock-location flags, then in a
 * coroutine on the presenter it checks connectivity, fetches server time into the shared time
 * reference, tags the item with coordinates and that time and opens the camera. Each failure shows
 * a dialog whose retry action calls onReplaceFile(item), which starts the flow again.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.TimestampComponent
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TaskProcessPresenterOnReplaceFileClosure1x3(private val presenter: TaskProcessPresenter,
                                                  private val item: ComponentData,
                                                  private val time: AtomicReference<Long?>) : (Double?, Double?, Boolean?, Boolean) -> Unit {
    override fun invoke(latitude: Double?, longitude: Double?, geolocationFake: Boolean?, mocksAllowed: Boolean) {
        // When mocksAllowed is false, this returns before any coroutine starts, so the hide call
        // at the end is skipped as well.
        if (!mocksAllowed) {
            presenter.view.showNoAccessGeopositionDialog(true, false, true, false)
            return
        }
        presenter.launch {
            if (geolocationFake == true) {
                presenter.title?.let {
                    presenter.tasksAnalyticService.sendGeolocationFakeEvent(it)
                }
                presenter.view.showWeCantFindYourGeopositionDialog(false) { presenter.onReplaceFile(item) }
                return@launch
            }
            if (latitude != null && longitude != null) {
                if (!presenter.interactor.isOnline()) {
                    presenter.view.showNoServerConnectionDialog(false) { presenter.onReplaceFile(item) }
                    return@launch
                }
                try {
                    val timeResponse = presenter.getTimeInMillis()
                    if (timeResponse != null) {
                        // A null response leaves time unchanged, so the timestamp below reuses an
                        // earlier value or falls back to 0.
                        time.set(timeResponse.timestamp)
                    }
                } catch (exception: CancellationException) {
                    // The screen was left (destroy): no dialog to show, no camera.
                    throw exception
                } catch (exception: Throwable) {
                    exception.printStackTrace()
                    presenter.view.showNoServerConnectionDialog(false) { presenter.onReplaceFile(item) }
                    return@launch
                }
                // This is reached only when the device is online and the time request did not
                // throw, so the item is never tagged after a failed check.
                item += GeolocationComponent(latitude to longitude)
                item += TimestampComponent(time.get() ?: 0L)
                presenter.view.takePhotoFromCamera()
            } else {
                presenter.view.showWeCantFindYourGeopositionDialog(false) { presenter.onReplaceFile(item) }
            }
        }
        // This runs right after launch returns, not after the coroutine finishes, so the checking
        // layout is hidden while the work above may still be running.
        presenter.view.hideCheckingYourLocationLayout()
    }
}
