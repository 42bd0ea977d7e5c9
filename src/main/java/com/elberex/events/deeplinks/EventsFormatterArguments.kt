/*
 * Input for the events formatter; the defaults give the scheduled tab, no event and no
 * single-screen flag.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class EventsFormatterArguments(
    moduleId: Int,
    val category: EventCategory = EventCategory.SCHEDULED,
    val eventId: Int? = null,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
