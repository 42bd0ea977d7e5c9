/*
 * Wraps the single event returned by the join and leave calls.
 */
package com.elberex.core.services.events

class EventResponse(val event: EventDto)
