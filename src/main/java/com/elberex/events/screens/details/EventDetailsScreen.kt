/*
 * Event details screen that builds itself from injected parts and passes back handling to the
 * presenter just once.
 */
package com.elberex.events.screens.details

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen

import javax.inject.Inject

/**
 * Event details screen.
 */
class EventDetailsScreen @Inject constructor(
    view: EventDetailsView,
    presenter: EventDetailsPresenter,
    interactor: EventDetailsInteractor
) : Screen<EventsRouter, EventDetailsPresenter, EventDetailsView, EventDetailsInteractor, EventDetailsArguments>(
    presenter,
    view,
    interactor
) {

    /**
     * Set by the first back request; nothing here resets it.
     */
    private var backInProgress: Boolean = false

    /**
     * Fixing multiple back handling.
     */
    override fun canGoBack(): Boolean = backInProgress.also { backInProgress ->
        if (!backInProgress) {
            // The first call returns false and calls back; later calls return true and skip it.
            this.backInProgress = true
            presenter.back()
        }
    }
}
