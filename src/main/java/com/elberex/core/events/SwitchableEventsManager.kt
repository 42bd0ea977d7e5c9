/*
 * Checks each event against the three state filters in order, stopping at the first filter that
 * suppresses it.
 */
package com.elberex.core.events

class SwitchableEventsManager {

    private val listEvents = mutableListOf(AccessCodeStateEvent(), LogoutStateEvent(), NeedUpdateStateEvent())

    fun handleIfSwitchable(event: AppEvent) = listEvents.any { it.handle(event) }

}
