/*
 * Builds the events screen by handing the injected presenter, view and interactor to the generic
 * Screen base. The base is typed with the events router and plain screen arguments, and it takes
 * these three in presenter, view, interactor order.
 */
package com.elberex.events.screens.events

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class EventsScreen @Inject constructor(
    view: EventsAndroidView<EventsPresenter>,
    presenter: EventsPresenter,
    interactor: EventsInteractor,
) : Screen<EventsRouter, EventsPresenter, EventsAndroidView<EventsPresenter>, EventsInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
