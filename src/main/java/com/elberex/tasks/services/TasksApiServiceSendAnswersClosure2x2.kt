/*
 * Writes the send geolocation's lat and lng into a JSON builder, passing null for each when the
 * request part or its send geolocation is missing.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

internal class TasksApiServiceSendAnswersClosure2x2(private val timeAndLocationRequestPart: TimeAndLocationRequestPart?) :
    (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("lat", timeAndLocationRequestPart?.sendGeolocation?.lat)
        builder.to("lng", timeAndLocationRequestPart?.sendGeolocation?.lng)
    }
}
