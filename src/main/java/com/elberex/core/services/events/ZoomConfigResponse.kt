/*
 * Wraps the Zoom configuration returned for one event's meeting.
 */
package com.elberex.core.services.events

class ZoomConfigResponse(val configuration: ConfigurationZoom)
