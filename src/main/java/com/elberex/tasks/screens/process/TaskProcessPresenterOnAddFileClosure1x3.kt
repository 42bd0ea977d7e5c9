/*
 * Handles the result of a location check before a file is attached to item. If location is
 * disabled, an access dialog is shown. Otherwise a coroutine on the presenter rejects fake
 * coordinates, missing coordinates or an offline state with dialogs whose retry calls
 * presenter.onAddFile(item) again. On success it puts the server time into the shared time
 * reference and adds geolocation and timestamp components to item, and only then opens the camera,
 * so both components exist before a photo is taken.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.TimestampComponent

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class TaskProcessPresenterOnAddFileClosure1x3(
    private val presenter: TaskProcessPresenter,
    private val item: ComponentData,
    private val time: AtomicReference<Long?>
) : (Double?, Double?, Boolean?, Boolean) -> Unit {

    override fun invoke(latitude: Double?, longitude: Double?, isFake: Boolean?, isEnabled: Boolean) {
        when {
            !isEnabled -> presenter.view.showNoAccessGeopositionDialog(true, false, true, false)
            else -> presenter.launch {
                when {
                    // isFake is compared with == true, so a null flag counts as not fake; for
                    // example (55.7, 37.6, null, true) while online reaches the camera.
                    isFake == true -> {
                        presenter.title?.let { presenter.tasksAnalyticService.sendGeolocationFakeEvent(it) }
                        presenter.view.showWeCantFindYourGeopositionDialog(false, { presenter.onAddFile(item) })
                    }

                    latitude == null || longitude == null ->
                        presenter.view.showWeCantFindYourGeopositionDialog(false, { presenter.onAddFile(item) })

                    !presenter.interactor.isOnline() ->
                        presenter.view.showNoServerConnectionDialog(false, { presenter.onAddFile(item) })

                    else -> {
                        // Prefer the server time; keep the preset time if the server returns nothing
                        try {
                            presenter.getTimeInMillis()?.let { time.set(it.timestamp) }
                        } catch (e: CancellationException) {
                            // The screen was left (destroy): no dialog to show, no camera.
                            throw e
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            presenter.view.showNoServerConnectionDialog(false, { presenter.onAddFile(item) })
                            // Returning here skips both components and the camera.
                            return@launch
                        }
                        item += GeolocationComponent(latitude to longitude)
                        item += TimestampComponent(time.get()!!)
                        presenter.view.takePhotoFromCamera()
                    }
                }
            }.also { presenter.view.hideCheckingYourLocationLayout() }
        }
    }
}
