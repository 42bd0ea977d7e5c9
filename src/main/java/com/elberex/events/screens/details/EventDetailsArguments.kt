package com.elberex.events.screens.details

import com.elberex.screens.ScreenArguments

/**
 * Arguments of the event details screen: the id of the event to show.
 */
class EventDetailsArguments(val id: Int) : ScreenArguments
