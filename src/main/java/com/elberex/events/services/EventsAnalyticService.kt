/*
 * Sends fixed analytics action names for the events section, and each send method forwards exactly
 * one companion constant to the shared AnalyticManager. The manager is looked up from the
 * application's assembly when the service is constructed, so the application object must already
 * be available at that point. None of the send methods take arguments or return a value; for
 * example, sendPlansOpenEvent sends OPEN_PLANS and nothing else.
 */
package com.elberex.events.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

import javax.inject.Singleton

/**
 * Аналитика event-подраздела
 * */
@Singleton
class EventsAnalyticService {

    /**
     * These strings are the exact action keys sent to analytics, so renaming a value changes what
     * is reported, while renaming a constant does not.
     */
    companion object EventsAnalytic {
        const val OPEN_ALL_EVENTS = "events_open_allevents_tab_btn"
        const val OPEN_PLANS = "events_open_plans_tab_btn"
        const val OPEN_EVENT = "events_open_btn"
        const val FILTERS = "events_filter_btn"
        const val SEARCH = "events_search_btn"
        const val OPEN_PDF = "events_pdf_open_btn"
        const val PARTICIPATE = "events_participate_btn"
        const val CANCEL_PARTICIPATION = "events_cancel_participation_btn"
        const val ADD_TO_CALENDAR = "events_add_to_calendar_total_btn"
        const val EVENTS_ZOOM_OPEN_BTN = "events_zoom_open_btn"
        const val EVENTS_ZOOM_ORGANIZER_START_BTN = "events_zoom_organizer_start_btn"
        /**
         * Unlike the other keys here, this one starts with info_material rather than events.
         */
        const val INFO_MATERIAL_PDF_SHARE_BTN = "info_material_pdf_share_btn"
        const val EVENTS_ADD_TO_FAVORITE_BTN = "events_add_to_favorite_btn"
    }

    /**
     * Resolved once per service instance rather than per call, so every send method reuses the
     * same manager.
     */
    private val tracker = BaseApp.getApplication()
        .assembly
        .getInstance(AnalyticManager::class.java)

    fun sendAllEventsOpenEvent() {
        tracker.sendAction(OPEN_ALL_EVENTS)
    }

    fun sendPlansOpenEvent() {
        tracker.sendAction(OPEN_PLANS)
    }

    fun sendEventOpenEvent() {
        tracker.sendAction(OPEN_EVENT)
    }

    fun sendFilterClickEvent() {
        tracker.sendAction(FILTERS)
    }

    fun sendSearchClickEvent() {
        tracker.sendAction(SEARCH)
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction(OPEN_PDF)
    }

    fun sendParticipateClickEvent() {
        tracker.sendAction(PARTICIPATE)
    }

    fun sendCancelParticipationClickEvent() {
        tracker.sendAction(CANCEL_PARTICIPATION)
    }

    fun sendAddToCalendarClickEvent() {
        tracker.sendAction(ADD_TO_CALENDAR)
    }

    fun sendZoomLinkClickEvent() {
        tracker.sendAction(EVENTS_ZOOM_OPEN_BTN)
    }

    fun sendZoomOrganizerStartEvent() {
        tracker.sendAction(EVENTS_ZOOM_ORGANIZER_START_BTN)
    }

    fun sendMaterialPdfShareEvent() {
        tracker.sendAction(INFO_MATERIAL_PDF_SHARE_BTN)
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction(EVENTS_ADD_TO_FAVORITE_BTN)
    }
}
