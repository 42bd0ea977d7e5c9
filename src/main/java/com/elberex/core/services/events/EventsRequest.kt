/*
 * Request body listing the event ids to fetch through POST events.
 */
package com.elberex.core.services.events

class EventsRequest(val events: IntArray)
