/*
 * Reads up to two segments from an events deeplink. The first picks the category and the second
 * the event id. A link with no segments gives the defaults.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.events.EventsRouter

class EventsParser : LinkParser<EventsParsedData> {

    override fun parse(deeplink: Deeplink): EventsParsedData {
        val segment = deeplink.getNextSegmentOrNull() ?: return EventsParsedData(deeplink)

        // Only the plans segment selects PLANS; any other value falls back to SCHEDULED.
        val category = when (segment) {
            EventsRouter.TAB_PLANS -> EventCategory.PLANS
            else -> EventCategory.SCHEDULED
        }

        // When no segment follows, eventId stays null and no details screen is opened.
        val eventSegment = deeplink.getNextSegmentOrNull()
        return EventsParsedData(
            deeplink,
            category = category,
            eventId = eventSegment?.toInt()
        )
    }
}
