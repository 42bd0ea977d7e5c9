/*
 * Holds a page of events together with its offset metadata.
 */
package com.elberex.core.services.events

import com.elberex.core.services.MetaOffsetDto

class EventsResponse(val events: List<EventDto>, val meta: MetaOffsetDto)
