/*
 * Drives a screen that shows one event and handles what the user does on it. When online,
 * `reloadData` fetches a video-conference configuration and then the event on the IO dispatcher;
 * when offline, it reads the event from the interactor's cache through Rx. In both cases it keeps
 * the event in `currentEvent` and then defers to the base presenter, whose
 * `loadData`/`onDataLoaded` hooks render the event through `refresh`. Join, leave and favorite
 * actions update the held event and broadcast an `EventUpdateListEvent` on `eventsBus`. The
 * presenter listens to that same bus only between `showed` and `hided`, so it picks up updates
 * made by other screens.
 */
package com.elberex.events.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.events.ConfigurationZoom
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean
import com.elberex.events.EventModuleSettings
import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsScreenResultArguments
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own coroutine scope on the main dispatcher, and as a bus listener so it can react to
 * list-level event changes.
 */
class EventDetailsPresenter @Inject constructor(
    private val eventsBus: EventsUpdateBus,
    internal val analyticService: EventsAnalyticService,
    @IsTablet private val isTablet: Boolean
) : BaseDetailsPresenter<EventsRouter, EventDetailsView, EventDetailsInteractor, EventDetailsArguments>(),
    AppEventListener, CoroutineScope {

    /**
     * Null until a load succeeds and again after `needReload`; most user actions do nothing, or
     * fall back to defaults, while it is null.
     */
    private var currentEvent: EventDto? = null
    internal var zoomConfig: ConfigurationZoom? = null
    private var zoomLink: String? = null

    /**
     * The getter builds a new `Job` on every read, so each coroutine launched here gets its own
     * job with no shared parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * The configuration is fetched before the event so that `refresh` already has the host flag
     * and link when it renders.
     */
    override fun reloadData() {
        arguments?.let { arguments ->
            if (interactor.isConnected()) launch(coroutineContext) {
                // A failure in either request is only printed, and `super.reloadData()` still runs
                // afterwards, possibly with `currentEvent` still null.
                try {
                    withContext(
                        Dispatchers.IO,
                        EventDetailsPresenterReloadDataConfigResponseClosure1x1x1(this@EventDetailsPresenter, arguments)
                    ).let { (success, error) ->
                        success?.let {
                            // The `error` half of the response is ignored, so on an error the
                            // previous configuration and link are kept.
                            zoomConfig = it.configuration
                            zoomLink = zoomConfig?.url
                        }
                    }
                    withContext(
                        Dispatchers.IO,
                        EventDetailsPresenterReloadDataEventResponseClosure1x1x1(this@EventDetailsPresenter, arguments)
                    ).let {
                        currentEvent = it
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                // This sits outside the try, so the base reload runs after both success and
                // failure.
                super.reloadData()
            } else interactor.getEventFromCache(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // In the offline branch the base reload runs only in the completion callback,
                    // so it never runs if the cache read errors.
                    currentEvent = it
                }, { it.printStackTrace() }, { super.reloadData() })
        }
    }

    /**
     * Tells the base presenter whether data is available, based only on whether an event is held.
     */
    override fun loadData(): Boolean = currentEvent != null

    override fun needReload() {
        super.needReload()
        // Clearing the event makes the next `loadData` return false until `reloadData` stores a
        // new one.
        currentEvent = null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // Renders only when an event was actually loaded.
        currentEvent?.let(::refresh)
    }

    override fun receiveData() = onReceiveSuccess()

    override fun showed() {
        super.showed()
        // Registration is tied to visibility, so bus events sent while the screen is hidden are
        // missed.
        eventsBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventsBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        // List updates redraw this screen only when the sender asks for it; deselection clears the
        // details, but only on tablets.
        when (event) {
            is EventUpdateListEvent -> if (event.refreshView) refresh(event.event)
            is EventUnSelectEvent -> if (isTablet) setNotSelected()
        }
    }

    override fun setArguments(arguments: EventDetailsArguments) {
        super.setArguments(arguments)
        // If the screen already exists, the new arguments take effect at once by dropping the old
        // event and reloading.
        if (screen.isConstructed) {
            needReload()
            reloadData()
        }
    }

    /**
     * On tablets this empties the details pane when the list deselects its item.
     */
    private fun setNotSelected() {
        view.setItems(emptyList())
    }

    fun refresh(event: EventDto) {
        // The calendar action is enabled only on phones, and only when the interactor allows the
        // event to be added.
        if (interactor.canAddToCalendar(event) && !isTablet) view.enableCalendar()
        if (event.isFavorite.toBoolean()) view.setIsFavoriteActive()
        else view.setIsFavoriteInactive()
        // The host flag is true only when `isHost` equals 1; for example, 0 or null gives false.
        view.setItems(
            interactor.convertEventToAdapter(
                event,
                zoomConfig?.isHost == 1,
                zoomLink
            )
        )
    }

    fun onSignOffClick(id: Int) {
        analyticService.sendCancelParticipationClickEvent()
        // The progress indicator appears on subscribe and hides in `doFinally`, covering success,
        // a server error and a transport error alike.
        addDisposable(interactor.leave(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { result, error ->
                if (error != null) view.showError(error)
                else if (result.isError) view.showError(EventException(result.error.code))
                else (result.success as EventResponse).event.let {
                    // The updated event replaces the held one and is broadcast with `refreshView`
                    // set to true, so this screen also redraws through `onEvent`.
                    currentEvent = it
                    eventsBus.fireEventOnUiThread(EventUpdateListEvent(it, true))
                }
            })
    }

    fun onSignUpClick(id: Int) {
        analyticService.sendParticipateClickEvent()
        addDisposable(interactor.join(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { result, error ->
                when {
                    error != null -> view.showError(error)
                    result.isError -> view.showError(EventException(result.error.code))
                    else -> (result.success as EventResponse).event.let {
                        currentEvent = it
                        eventsBus.fireEventOnUiThread(EventUpdateListEvent(it, true))
                        //If user sign up via button "participate", but not from success dialog
                        if (it.confirmVisit != 1 && it.withoutDate != 1)
                            view.showSuccessSignUp(currentEvent?.name)
                    }
                }
            })
    }

    /**
     * Unlike `onSignUpClick`, this only broadcasts the joined event: it neither replaces
     * `currentEvent` nor shows the success dialog.
     */
    fun onSignUpFromDiologClick(id: Int) {
        analyticService.sendParticipateClickEvent()
        addDisposable(interactor.join(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { result, error ->
                when {
                    error != null -> view.showError(error)
                    result.isError -> view.showError(EventException(result.error.code))
                    else -> (result.success as EventResponse).event.let {
                        eventsBus.fireEventOnUiThread(EventUpdateListEvent(it, true))
                    }
                }
            })
    }

    fun onPdfClick(file: ApiFile) {
        analyticService.sendPdfOpenEvent()
        if (interactor.isConnected()) {
            // The event's own PDF-sharing setting takes priority; the module defaults are used
            // only when that setting is missing.
            val pdfSettings = currentEvent?.customSettings?.allowPdfSharing?.let {
                PdfSettingsBean(it.toBoolean())
            } ?: (getModuleConfiguration().defaultSettings).let {
                val jsonElement = BaseApp.application.assembly.getInstance(
                    ModuleSettingsParser::class.java
                )
                // The default settings are serialized to JSON and parsed back so they can be read
                // as `PdfSettings`; if parsing yields null, the sharing flag comes from a null
                // value.
                val json = jsonElement.gson.toJson(it)
                val defaultSettings: PdfSettings? = jsonElement.gson.fromJson(
                    json,
                    PdfSettings::class.java
                )

                PdfSettingsBean(defaultSettings?.allowPdfSharing.toBoolean())
            }
            router.startPdfScreen(file, pdfSettings)
        } else view.showError(IOException())
    }

    fun onAddToCalendarClick() = view.showAddToCalendarDialog(currentEvent?.name)

    fun addEventToCalendar() {
        // The analytics event is sent even when there is no event to add and the method returns
        // early.
        analyticService.sendAddToCalendarClickEvent()
        val event = currentEvent ?: return
        addDisposable(interactor.addEventToCalendar(event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null result means nothing was added, so no confirmation or sign-up prompt
                // appears.
                if (it != null) {
                    view.showSuccesFullyAdded()
                    // After a successful add, the user may be offered sign-up, depending on the
                    // interactor's check.
                    if (interactor.shouldAndCanSighUp(event)) view.showSignUpDialog(event)
                }
            })
    }

    fun onZoomLinkClick(isZoomButtonDisable: Boolean) {
        // A disabled button only shows an explanation dialog and starts no conference.
        if (isZoomButtonDisable) {
            view.showNoEnterDialog()
        } else {
            val configurationSettings: EventModuleSettings? = interactor.getConfigurationSettings()
            val videoConference: VideoConference =
                BaseApp.application.assembly.getInstance(VideoConferenceProvider::class.java).videoConference
            // The parameters combine app credentials from the module settings with per-user
            // meeting data from the loaded configuration; any missing value is passed as null.
            val conferenceParamsMap = HashMap<String, Any?>()
            conferenceParamsMap["app_key"] = configurationSettings?.key
            conferenceParamsMap["app_secret"] = configurationSettings?.secret
            conferenceParamsMap["meeting_id"] = zoomConfig?.meetingId
            conferenceParamsMap["password"] = zoomConfig?.password
            conferenceParamsMap["user_name"] = zoomConfig?.userName
            conferenceParamsMap["user_id"] = zoomConfig?.userId
            conferenceParamsMap["user_token"] = zoomConfig?.userToken
            conferenceParamsMap["zoom_access_token"] = zoomConfig?.zoomAccessToken
            videoConference.setConferenceParams(conferenceParamsMap)
            // The conference call is handed to the shared `runCoroutine` helper through its
            // execute, start and completion callbacks.
            runCoroutine<Unit> {
                execute(EventDetailsPresenterOnZoomLinkClickClosure1x1())
                onStart(EventDetailsPresenterOnZoomLinkClickClosure1x2(this@EventDetailsPresenter))
                onCompleted(EventDetailsPresenterOnZoomLinkClickClosure1x3(this@EventDetailsPresenter, videoConference))
            }
        }
    }

    fun onFavoriteClick() {
        val event: EventDto = currentEvent ?: return
        // The flag toggles only between 0 and 1; any other value is left unchanged and then drives
        // the UI as it is.
        if (event.isFavorite == 1) {
            event.isFavorite = 0
        } else if (event.isFavorite == 0) {
            event.isFavorite = 1
        }
        // The list and this screen are updated before the server call is made, so the change shows
        // at once whatever the request's outcome.
        eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, true))
        if (event.isFavorite.toBoolean()) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        // The request runs on the IO dispatcher with the already-toggled event, and its result is
        // not read.
        launch(coroutineContext) {
            withContext(
                Dispatchers.IO,
                EventDetailsPresenterOnFavoriteClickClosure1x1(this@EventDetailsPresenter, event)
            )
        }
    }

    fun onLinkClick(url: String) {
        router.openLink(url)
    }

    override fun back() {
        // With a loaded event, the screen returns it as a result so the list can update; without
        // one, it uses the default back navigation.
        val event = currentEvent
        if (event != null) {
            router.backWithResult(EventsScreenResultArguments(event))
        }
        if (event == null) super.back()
    }
}
