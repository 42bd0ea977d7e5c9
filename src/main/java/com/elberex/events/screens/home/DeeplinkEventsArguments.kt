package com.elberex.events.screens.home

import com.elberex.screens.ScreenArguments

/**
 * The event a deeplink points at, handed to the events tab that opens its details.
 */
class DeeplinkEventsArguments(val id: Int) : ScreenArguments
