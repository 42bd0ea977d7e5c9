/*
 * Result arguments that carry a single event DTO to their receiver.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto
import com.elberex.screens.ResultScreenArguments

class EventsScreenResultArguments(val event: EventDto) :
    ResultScreenArguments()
