/*
 * Injectable screen that only forwards the plans presenter, view and shared events interactor to
 * the generic Screen base with events-router typing.
 */
package com.elberex.events.screens.planing

import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class PlansScreen @Inject constructor(
    presenter: PlansPresenter,
    view: PlansView,
    interactor: EventsInteractor,
) : Screen<EventsRouter, PlansPresenter, PlansView, EventsInteractor, ScreenArguments>(presenter, view, interactor)
