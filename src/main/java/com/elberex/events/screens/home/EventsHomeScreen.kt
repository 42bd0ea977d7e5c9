/*
 * Injected pager screen that joins the home presenter, view and interactor. It stores the page
 * position the presenter reports after each page change.
 */
package com.elberex.events.screens.home

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.events.EventsRouter
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class EventsHomeScreen @Inject constructor(
    presenter: EventsHomePresenter, view: EventsHomeView, interactor: EventsHomeInteractor
) : InfinityPagerAndroidScreen<EventsRouter, EventsHomePresenter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(
    presenter, view, interactor
) {

    private var lastScreenPosition = 0

    fun setPageSelected(position: Int) {
        lastScreenPosition = position
    }


    /**
     * Tab indexes used for badges; events is always index 0 and plans index 1 when present.
     */
    companion object {
        const val eventsScreen = 0
        const val plansScreen = 1
    }

}
