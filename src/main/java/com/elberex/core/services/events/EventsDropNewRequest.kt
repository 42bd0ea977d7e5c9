/*
 * Request body listing the event ids whose new flag should be cleared.
 */
package com.elberex.core.services.events

class EventsDropNewRequest(val events: IntArray)
