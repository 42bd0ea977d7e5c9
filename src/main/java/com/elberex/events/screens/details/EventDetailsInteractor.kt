/*
 * Loads one event for the details screen, either from the API when the device reports a connection
 * or from the local events store otherwise. It clears the event's new flag and turns the event
 * into the list of items the screen shows. Events returned by fetching, joining and leaving are
 * written back to the store through eventsProvider. Helpers also decide whether calendar adding
 * and sign-up apply, and handle calendar, zoom config and favorite calls.
 */
package com.elberex.events.screens.details

import android.os.Build
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.events.EventModuleSettings
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.sync.EventsStateHandler
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventDetailsInteractor @Inject constructor(
    private val eventsApi: EventsApiService,
    private val eventsProvider: EventsProvider,
    private val contextInteractor: EventsContextInteractorServiceInterface,
    private val isNewProvider: EventsIsNewProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val stateHandler: EventsStateHandler
) : Interactor() {

    /**
     * Resolved once, when the object is built, from the application assembly; only setFavorite
     * uses it.
     */
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    fun getConfigurationSettings() = getModuleConfiguration().let {
        BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            .fromDefault<EventModuleSettings>(it)
    }

    /**
     * Any failure, including first() throwing on an empty events list, ends the stream with
     * onComplete and no item, so subscribers never receive an error.
     */
    fun getEvent(id: Int) = Observable.create<EventDto> { emitter ->
        (
            if (networkStateProvider.isConnected) {
                eventsApi.getEvents(id)
                    .map { it.success.events.first().also(eventsProvider::addObject) }
            } else {
                eventsProvider.getSingle(id)
            }
            )
            .map {
                // Clears the flag on the in-memory object and records the id in isNewProvider.
                // sendIsNew then runs for every loaded event, new or not.
                if (it.isNew == 1) {
                    it.isNew = 0
                    isNewProvider.addObject(EventIsNew(it.id))
                }
                stateHandler.sendIsNew()
                it
            }.subscribe { event, error ->
                if (error != null) {
                    emitter.onComplete()
                }
                if (event != null) {
                    emitter.onNext(event)
                    emitter.onComplete()
                }
            }
    }

    /**
     * Same as the offline branch of getEvent, but it never calls stateHandler.sendIsNew.
     */
    fun getEventFromCache(id: Int) = Observable.create<EventDto> { emitter ->
        eventsProvider.getSingle(id)
            .map { event ->
                event.takeIf { it.isNew == 1 }?.let {
                    event.isNew = 0
                    isNewProvider.addObject(EventIsNew(event.id))
                }
                event
            }.subscribe { event, error ->
                if (error != null) {
                    emitter.onComplete()
                }
                if (event != null) {
                    emitter.onNext(event)
                    emitter.onComplete()
                }
            }
    }

    /**
     * The API call runs on the IO dispatcher. A null success or events gives null, while an empty
     * events list makes first() throw. The result, even when null, is passed to
     * eventsProvider.addObject before the new flag is cleared.
     */
    suspend fun getEventFromNetwork(id: Int) = (
        withContext(Dispatchers.IO) {
            eventsApi.getEventsSuspend(intArrayOf(id)).success?.events?.first()
        }
        ).also(eventsProvider::addObject).also {
        if (it != null && it.isNew == 1) {
            it.isNew = 0
            isNewProvider.addObject(EventIsNew(it.id))
        }
        stateHandler.sendIsNew()
    }

    /**
     * The output order is a TitleItem, then a description if it is non-empty, then materials if a
     * non-empty pdf exists, then a timetable if the schedule is non-empty.
     */
    fun convertEventToAdapter(
        it: EventDto,
        isHost: Boolean,
        zoomLink: String?
    ): MutableList<Any> {
        val readyList = mutableListOf<Any>()
        val currentTime = System.currentTimeMillis() / 1000
        // True only when the conference provider is named "Zoom" and the OS is below Android 12
        // (S).
        val canAddZoom =
            BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)
                .videoConference
                .name == "Zoom" && Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        // For example, a dated event with registerEndDate 100, endDate 300 and currentTime 200
        // gets registerIsOver true. At currentTime 400 the event has ended, so it is false. A
        // registerEndDate of 0 falls outside 1..currentTime, so only isLimitReached can close
        // registration. For type 3 with a zoomLink, that link replaces url.
        val titleItem = TitleItem(
            it.name.orEmpty(),
            if (it.withoutDate == 1) 0 else it.startDate,
            it.visitType == 1,
            it.type,
            if (it.type == 3 && zoomLink != null) zoomLink else it.url,
            it.id,
            status = it.userStatus,
            registerEndDate = it.registerEndDate,
            registerIsOver = (
                it.withoutDate == 0 && it.registerEndDate in 1..currentTime ||
                    it.isLimitReached == 1
                ) && (it.withoutDate == 1 || it.endDate > currentTime),
            withConfirmation = it.confirmVisit == 1,
            location = it.address,
            owner = it.trainerName,
            organization = it.trainerOrganization,
            comment = it.adminComment,
            endDate = if (it.withoutDate != 1) it.endDate else 0,
            hasZoomSdk = canAddZoom,
            isHost = isHost,
            zoomLink = zoomLink
        )
        readyList.add(titleItem)

        val description = it.description
        if (!description.isNullOrEmpty()) {
            readyList.add(DescriptionItem(description))
        }

        // At most one MaterialPdfItem is built, so MaterialsItem holds either one pdf or is
        // skipped.
        it.materials?.also { materialsDto ->
            val list = mutableListOf<MaterialPdfItem>()
            materialsDto.pdf?.also { pdf ->
                if (!pdf.isEmpty()) {
                    list.add(MaterialPdfItem(pdf))
                }
            }
            if (list.size > 0) {
                readyList.add(MaterialsItem(list))
            }
        }
        it.schedule?.also { s ->
            if (s.isNotEmpty()) {
                readyList.add(TimetableItem(s))
            }
        }
        return readyList
    }

    /**
     * The event from the response is passed to the store without a null check, whereas leave
     * stores it only when it is non-null.
     */
    fun join(id: Int) = eventsApi.join(id)
        .doOnSuccess { eventsProvider.addObject(it.success?.event) }

    fun leave(id: Int) = eventsApi.leave(id)
        .doOnSuccess {
            if (it.success?.event != null) {
                eventsProvider.addObject(it.success?.event)
            }
        }

    fun isConnected(): Boolean = contextInteractor.isOnline()

    /**
     * startDate is in seconds and is scaled to milliseconds. For example, startDate 1000 compares
     * as 1000000 ms against the current time.
     */
    fun canAddToCalendar(event: EventDto) =
        event.startDate * 1000 >= System.currentTimeMillis() && event.withoutDate != 1

    /**
     * Single.just evaluates addEventToCalendar right away, when this method is called, not when
     * the Single is subscribed.
     */
    fun addEventToCalendar(
        currentEvent: EventDto
    ) = Single.just(
        eventsProvider
            .addEventToCalendar(
                getModuleConfiguration().id,
                currentEvent
            )
    )

    /**
     * Requires userStatus 0, no reached limit and the current time in seconds before
     * registerEndDate. A registerEndDate of 0 therefore always yields false.
     */
    fun shouldAndCanSighUp(event: EventDto) = event.userStatus == 0 &&
        event.isLimitReached != 1 &&
        System.currentTimeMillis() / 1000 < event.registerEndDate

    suspend fun getZoomConfig(id: Int) = eventsApi.getZoomConfig(id)

    /**
     * Converts the event with eventsFavorite and hands it to the favorites service resolved at
     * construction.
     */
    suspend fun setFavorite(event: EventDto) {
        favoritesService.updateFavorite(event.eventsFavorite())
    }
}
