package com.elberex.core.services.events

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

/**
 * Materials attached to an event; kept in the event's row as a serialized value.
 */
class EventMaterialsDto(val pdf: ApiFile?) : Serializable
