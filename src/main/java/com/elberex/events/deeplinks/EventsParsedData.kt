/*
 * Result of parsing an events deeplink; the defaults mean the scheduled tab and no event to open.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class EventsParsedData(
    deeplink: Deeplink,
    val category: EventCategory = EventCategory.SCHEDULED,
    val eventId: Int? = null
) : ParsedData(deeplink)
