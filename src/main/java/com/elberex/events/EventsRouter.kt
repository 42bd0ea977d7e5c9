/*
 * Controls the screens of the events module. On start it always queues the home screen as root.
 * For a deeplink it also queues a tab step, and an event details step when the link carries an id.
 * A tab is chosen by setting arguments on the current screen, opening home first if nothing is
 * shown, not by pushing a new screen. Detail and PDF screens are pushed forward with their own
 * argument objects.
 */
package com.elberex.events

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsParser
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.events.screens.pdf.PdfAndroidScreen
import com.elberex.events.screens.pdf.PdfArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

/**
 * роутер для контроля открытых экранов в модуле
 */
class EventsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * These tab names double as URL path segments in the parser, formatter and home arguments, so
     * they must stay in sync.
     */
    companion object {
        const val TAB_SCHEDULED = "scheduled"
        const val TAB_PLANS = "plans"
    }

    private val parser = EventsParser()

    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val parsedData = parser.parse(deeplink)
            addScreenToBuffer { startHomeScreen() }
            // The parsed category is mapped back to a tab name before it is handed to the current
            // screen.
            addScreenToBuffer { startNecessaryTab(getTab(parsedData.category)) }

            // For example, a link whose remaining segments are plans and 42 queues home, then the
            // plans tab, then details for event 42.
            parsedData.eventId?.let { eventId ->
                addScreenToBuffer { startDetailsScreen(eventId) }
            }

        } else {
            addScreenToBuffer { startHomeScreen() }
        }
    }

    fun startHomeScreen() = setRoot(EventsHomeScreen::class.java)

    /**
     * This when has no else branch, so a new EventCategory value will not compile until it is
     * mapped here.
     */
    fun getTab(category: EventCategory) = when (category) {
        EventCategory.PLANS -> TAB_PLANS
        EventCategory.SCHEDULED -> TAB_SCHEDULED
    }

    /**
     * открывает экран деталей эвента
     * [id] - идентификатор эвента

     */
    fun startDetailsScreen(id: Int) {
        forward(EventDetailsScreen::class.java, EventDetailsArguments(id))
    }

    private fun startTabletDetailsScreen(tab: String, eventId: Int?) {
        if (currentScreen == null) startHomeScreen()
        currentScreen?.setArguments(
            TabEventsArguments(
                tab, eventId?.let {
                    DeeplinkEventsArguments(it)
                }
            )
        )
    }

    private fun startNecessaryTab(tab: String) {
        if (currentScreen == null) startHomeScreen()
        currentScreen?.setArguments(TabEventsArguments(tab))
    }

    /**
     * открывает экран pdf с указанными аргументами
     */
    fun startPdfScreen(pdf: ApiFile, settings: PdfSettingsBean?) {
        forward(PdfAndroidScreen::class.java, PdfArguments(pdf, settings))
    }

    override fun createState(): ScreenRouterState? {
        return null
    }
}
